/*
 * Second step of the expert application: loads the topic list into a multiple-choice list, then
 * submits the checked topics with the description and images carried in from the previous step.
 * Both requests share one callback and are told apart by tag. Tag 1 fills the list; anything else
 * is the apply reply. On a success code it closes with RESULT_OK, and otherwise it only shows a
 * toast. topicIds runs parallel to the adapter rows, so the id for row i is topicIds.get(i).
 */
package com.pelvolix.mlds.business.question.view.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gdltax.mlds.business.main.R;
import com.loopj.android.http.RequestParams;
import com.pelvolix.mlds.business.question.bean.QTopicBean;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 申请专家第二步：选择擅长的话题，连同上一步的简介（extra content）和头像（extra imagePathList）提交；
 * 成功后 RESULT_OK 关闭，上一步随之关闭
 */
public class QChooseTopicTwoActivity extends SimpleActivity implements LoadRequesHandlerCallBack {
    private ListView topicLv;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as the adapter entries, because onSuccess appends to both together.
     */
    private List<String> topicIds = new ArrayList<>();
    private BaseLoadRequestHandler requestHandler;

    @Override
    protected void initView() {
        topicLv = (ListView) findViewById(R.id.question_topic_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        topicLv.setAdapter(adapter);
        requestHandler = new BaseLoadRequestHandler(this, this);
        requestHandler.sendRequest(RequestTask.getUrl("question/topicList"), MapUtils.crateMap(), MapParamsUtils.callbackTag(1));
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.backImg).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backImg:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.submitBtn:
                sendApply();
                break;
        }
    }

    private void sendApply() {
        List<String> checkedIds = new ArrayList<>();
        // Walks by index so each checked row maps to its id; an empty topic list leaves nothing to
        // collect.
        for (int i = 0; i < topicIds.size(); i++) {
            if (topicLv.isItemChecked(i)) {
                checkedIds.add(topicIds.get(i));
            }
        }
        // At least one topic is required; with none checked, no request is sent.
        if (checkedIds.isEmpty()) {
            ToastUtils.show(this, ResourceUtils.getString(R.string.question_topic_null));
            return;
        }
        // The image paths and description come from extras set by whoever started this activity;
        // the images go up as multipart photo params.
        RequestParams params = com.pelvolix.mlds.component.http.RequestParams.getPhotoParams((List<String>) getIntent().getSerializableExtra("imagePathList"));
        params.put("description", getIntent().getStringExtra("content"));
        // The ids are joined with commas: checked ids 3 and 7 are sent as "3,7".
        params.put("topicIds", TextUtils.join(",", checkedIds));
        requestHandler.sendRequest(RequestTask.getUrl("question/applyExpert"), params, MapParamsUtils.callbackTag(2));
    }

    @Override
    public void onSuccess(Map<String, Object> params, String json) {
        if (MapParamsUtils.getTag(params) == 1) {
            for (QTopicBean bean : JsonUtils.parseToObjectList(JsonUtils.getKeyResult(json, "list"), QTopicBean.class)) {
                topicIds.add(bean.getMy_id());
                adapter.add(bean.getName());
            }
        } else if (StringUtils.isEquals(JsonUtils.getKeyResult(json, "code"), "success")) {
            ToastUtils.show(this, JsonUtils.getKeyResult(json, "msg"));
            setResult(RESULT_OK);
            ActivityUtils.finishActivity(this);
        } else {
            ToastUtils.show(this, JsonUtils.getKeyResult(json, "msg"));
        }
    }

    @Override
    protected void onDestroy() {
        requestHandler.removeHandler(false);
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.question_activity_choose_topic_two;
    }

    @Override
    public SimpleControllerImpl getController() {
        return null;
    }
}
