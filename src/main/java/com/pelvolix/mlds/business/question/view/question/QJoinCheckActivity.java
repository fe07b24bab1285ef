/*
 * Shows a fixed screen from its layout whose only action is the back image, which closes it.
 * initView looks that image up before initEvent attaches this activity as its click listener, so
 * initEvent depends on initView having run first. initData is empty and no controller is supplied.
 */
package com.pelvolix.mlds.business.question.view.question;

import android.view.View;
import android.widget.ImageView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;

/**
 * 专家提起审核页面
 */
public class QJoinCheckActivity extends SimpleActivity {
    private ImageView backImg;
    @Override
    public SimpleControllerImpl getController() {
        // Returns null, so this screen runs without a controller.
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.question_activity_join_check_layout;
    }

    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.backImg);
        initData();
    }

    @Override
    protected void initEvent() {
        backImg.setOnClickListener(this);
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
        }
    }

    private void initData(){

    }

}
