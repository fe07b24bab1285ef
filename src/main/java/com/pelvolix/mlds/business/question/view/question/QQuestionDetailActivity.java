/*
 * Shows one question and its discussions. It starts from the static detailBean set by the opening
 * screen, so the header text appears before any network call. initView paints that bean and sets
 * the refresh flag, so the first onResume requests the full detail. The reply replaces detailBean,
 * repaints the header and binds discuss_list to the two-line adapter. Another screen can set the
 * flag after a new discussion so that returning here reloads.
 */
package com.pelvolix.mlds.business.question.view.question;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.question.adapter.home.QQuestionAdapter;
import com.pelvolix.mlds.business.question.bean.QQuestionDetailBean;
import com.pelvolix.mlds.business.question.controller.search.QAskQuestionController;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;

import java.util.Map;

/**
 * 问题详情及其讨论；打开前须设置 detailBean（至少含 my_id）
 */
public class QQuestionDetailActivity extends SimpleActivity implements LoadRequesHandlerCallBack {
    /**
     * This field is static, so it outlives the activity and is overwritten by whichever screen
     * opens the next detail.
     */
    public static QQuestionDetailBean detailBean;
    /**
     * 为 true 时下次显示（onResume）重新加载详情
     */
    public static boolean inTimeRefreshTAG;
    private TextView titleTxt;
    private TextView nameTxt;
    private TextView contentTxt;
    private ListView discussLv;
    private BaseLoadRequestHandler requestHandler;
    private QAskQuestionController qAskQuestionController;

    @Override
    protected void initView() {
        titleTxt = (TextView) findViewById(R.id.question_title_txt);
        nameTxt = (TextView) findViewById(R.id.question_name_txt);
        contentTxt = (TextView) findViewById(R.id.question_content_txt);
        discussLv = (ListView) findViewById(R.id.question_discuss_lv);
        requestHandler = new BaseLoadRequestHandler(this, this);
        qAskQuestionController = new QAskQuestionController(this);
        showDetail();
        // Set after showDetail so the onResume that follows creation always loads the full detail.
        inTimeRefreshTAG = true;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.backImg).setOnClickListener(this);
        findViewById(R.id.question_discuss_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inTimeRefreshTAG) {
            inTimeRefreshTAG = false;
            // Tag 4 is passed, but onSuccess does not read it, since this is the only request sent
            // here.
            qAskQuestionController.RequestDetail(detailBean.getMy_id(), requestHandler, MapParamsUtils.callbackTag(4));
        }
    }

    private void showDetail() {
        titleTxt.setText(detailBean.getTitle());
        nameTxt.setText(detailBean.getUser_name() + "  " + detailBean.getTime());
        contentTxt.setText(detailBean.getContent());
    }

    @Override
    public void onSuccess(Map<String, Object> params, String json) {
        // The whole response body is parsed as the bean, unlike the list screens, which first pull
        // out a "list" key.
        detailBean = JsonUtils.parseToObjectBean(json, QQuestionDetailBean.class);
        showDetail();
        // A new adapter is built on each load over the discussions exactly as returned.
        discussLv.setAdapter(new QQuestionAdapter(this, detailBean.getDiscuss_list()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backImg:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.question_discuss_btn://撰写讨论
                Intent intent = new Intent(this, QDiscussQuestionActivity.class);
                // The discussion form receives the question id under the "qusId" key.
                intent.putExtra("qusId", detailBean.getMy_id());
                ActivityUtils.startActivity(this, intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        requestHandler.removeHandler(false);
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.question_activity_question_detail;
    }

    @Override
    public SimpleControllerImpl getController() {
        return null;
    }
}
