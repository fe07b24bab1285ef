/*
 * Shows the paged question list in a plain ListView and opens a question's detail when tapped. The
 * page number is also the callback tag, so onSuccess clears the list for page 1 and appends for
 * later pages. Loading starts in onResume only when the static refresh flag is set. onCreateView
 * sets the flag so the first display loads page 1, and other screens can set it to force a reload.
 * Reaching the bottom of a list whose length equals pages loaded times the page size requests the
 * next page.
 */
package com.pelvolix.mlds.business.question.view.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvolix.mlds.business.question.adapter.home.QQuestionAdapter;
import com.pelvolix.mlds.business.question.bean.QQuestionDetailBean;
import com.pelvolix.mlds.business.question.view.question.QQuestionDetailActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问题列表（分页，滑到底加载下一页）；点击进入问题详情
 */
public class QHomeAttentionFragment extends Fragment implements LoadRequesHandlerCallBack, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final int PAGE_SIZE = 10;
    /**
     * 为 true 时下次显示（onResume）重新加载第一页
     */
    public static boolean inTimeRefreshTAG;
    /**
     * The adapter shares this list by reference, so changing it and calling notifyDataSetChanged
     * updates the view.
     */
    private List<QQuestionDetailBean> list = new ArrayList<>();
    private QQuestionAdapter adapter;
    private BaseLoadRequestHandler requestHandler;
    /**
     * The last page requested. It is set before the reply arrives, and onScroll uses it to check
     * that every loaded page was full.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new QQuestionAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        requestHandler = new BaseLoadRequestHandler(getActivity(), this);
        inTimeRefreshTAG = true;
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inTimeRefreshTAG) {
            // The flag is cleared before sending, so later onResume calls do not fetch again
            // unless something sets it.
            inTimeRefreshTAG = false;
            requestList(1);
        }
    }

    /**
     * 回调标记即页码，第一页替换列表
     */
    private void requestList(int page) {
        this.page = page;
        Map<String, Object> params = MapUtils.crateMap();
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);
        requestHandler.sendRequest(RequestTask.getUrl("question/questionList"), params, MapParamsUtils.callbackTag(page));
    }

    @Override
    public void onSuccess(Map<String, Object> params, String json) {
        if (MapParamsUtils.getTag(params) == 1) {
            list.clear();
        }
        list.addAll(JsonUtils.parseToObjectList(JsonUtils.getKeyResult(json, "list"), QQuestionDetailBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped bean is handed over through a static field, so it must be set before the
        // activity starts.
        QQuestionDetailActivity.detailBean = list.get(position);
        ActivityUtils.startActivity(getActivity(), QQuestionDetailActivity.class);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 已加载的页都是满页且滑到了底，才请求下一页
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: two pages are loaded and 20 rows shown, so reaching the last row requests page
        // 3, while 17 rows would mean a short last page and no request. Because requestList sets
        // page at once, further scroll events before the reply see 30 against 20 rows and send no
        // duplicate.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount == page * PAGE_SIZE) {
            requestList(page + 1);
        }
    }
}
