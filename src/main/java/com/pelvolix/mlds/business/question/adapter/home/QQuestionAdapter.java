/*
 * Fits question beans into the platform's two-line list row, for both question lists and
 * discussion lists. The parent ArrayAdapter inflates or reuses the row and fills text1. getView
 * then overwrites text1 with the title, or with the content when the title is empty as it is for
 * discussions. It sets text2 to the poster's name and the time.
 */
package com.pelvolix.mlds.business.question.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvolix.mlds.business.question.bean.QQuestionDetailBean;
import com.pelvolix.mlds.common.utils.StringUtils;

import java.util.List;

/**
 * 问题列表与讨论列表：第一行标题（讨论没有标题，显示内容），第二行发布人和时间
 */
public class QQuestionAdapter extends ArrayAdapter<QQuestionDetailBean> {

    public QQuestionAdapter(Context context, List<QQuestionDetailBean> list) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        QQuestionDetailBean bean = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(StringUtils.isEmpty(bean.getTitle()) ? bean.getContent() : bean.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(bean.getUser_name() + "  " + bean.getTime());
        return view;
    }
}
