/*
 * Shows a screen with three click targets. The top back image and the layout's back button both
 * close it. The restart button opens QJoinspecialistActivity and then finishes this screen.
 * initView looks up the back image before initEvent attaches this activity as the listener for all
 * three; initData is empty and no controller is used.
 */
package com.pelvolix.mlds.business.question.view.question;

import android.view.View;
import android.widget.ImageView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;

/**
 * 专家入驻 审核未通过页面
 */
public class QJoinRefuseActivity extends SimpleActivity {
    private ImageView backImg;
    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.backImg);
        initData();
    }

    @Override
    protected void initEvent() {
        backImg.setOnClickListener(this);
        findViewById(R.id.question_refuse_start).setOnClickListener(this);
        findViewById(R.id.question_refuse_back).setOnClickListener(this);
    }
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
                // The form is started before this screen is finished, so the user moves straight
                // from this page to a new application form.
                ActivityUtils.startActivity(this,QJoinspecialistActivity.class);
                ActivityUtils.finishActivity(this);
                break;
            case R.id.question_refuse_back://返回
                ActivityUtils.finishActivity(this);
                break;
        }
    }

    private void initData(){

    }

    @Override
    public SimpleControllerImpl getController() {
        return null;
    }

    @Override
    public int getLayout() {
        // The ids question_refuse_start and question_refuse_back must exist in this layout,
        // because initEvent calls setOnClickListener on the views found by those ids.
        return R.layout.question_activity_join_refuse_two_layout;
    }
}
