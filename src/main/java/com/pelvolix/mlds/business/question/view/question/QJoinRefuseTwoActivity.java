/*
 * Shows the screen for a rejected expert application, from which the user can start a new
 * application prefilled with earlier details. On restart it posts a question/expertDetail request
 * for the static expert_id through a BaseLoadRequestHandler. onSuccess parses the reply into a
 * QExpertDetailBean, stores it in QJoinspecialistTwoActivity.detailBean and opens that screen.
 * Both back targets only close this screen.
 */
package com.pelvolix.mlds.business.question.view.question;

import android.view.View;
import android.widget.ImageView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.question.bean.QExpertDetailBean;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.component.http.RequestTask;
import com.pelvolix.mlds.component.http.testjson.QuestionRequestParams;

import java.util.Map;

/**
 * 申请专家未通过时界面
 */
public class QJoinRefuseTwoActivity extends SimpleActivity implements LoadRequesHandlerCallBack{
    private ImageView backImg;
    private BaseLoadRequestHandler requestHandle;
    /**
     * Public and static, so it is set from outside; the value it holds when the user clicks is the
     * one the detail request carries.
     */
    public static String expert_id;
    /**
     * 公共点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backImg://返回
                ActivityUtils.finishActivity(this);
                break;
            case R.id.question_refuse_start://重新申请
                requestHandle.sendRequest(RequestTask.getUrl("question/expertDetail"), QuestionRequestParams.getExpertDetail(expert_id));
                ActivityUtils.finishActivity(this);
                break;
            case R.id.question_refuse_back://返回
                ActivityUtils.finishActivity(this);
                break;
        }
    }

    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.backImg);
        // Created in initView because onClick uses it. This activity is both the context and the
        // callback, so replies arrive in onSuccess.
        requestHandle = new BaseLoadRequestHandler(this, this);
        initData();
    }

    @Override
    protected void initEvent() {
        backImg.setOnClickListener(this);
        findViewById(R.id.question_refuse_start).setOnClickListener(this);
        findViewById(R.id.question_refuse_back).setOnClickListener(this);
    }

    @Override
    public void onSuccess(Map<String, Object> rawParams, String json) {
        // The bean is stored before the next screen starts, because QJoinspecialistTwoActivity
        // reads detailBean in its initView.
        QJoinspecialistTwoActivity.detailBean = JsonUtils.parseToObjectBean(json, QExpertDetailBean.class);
        ActivityUtils.startActivity(this, QJoinspecialistTwoActivity.class);
    }

    private void initData() {

    }

    @Override
    public SimpleControllerImpl getController() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.question_activity_join_refuse_layout;
    }
}
