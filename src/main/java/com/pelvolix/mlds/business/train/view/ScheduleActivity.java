/*
 * Stand-alone host for a class schedule. It reads a TrainClassDetail from "serializeEntity" and
 * places a ScheduleTabFragment in a vertical container. It forwards every activity result to that
 * fragment's signResult.
 */
package com.pelvolix.mlds.business.train.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.base.BaseScheduleFragment;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.common.base.activity.BaseActionbarActivity;

/**
 * 单独打开的班级课程表（extra "entrance" 不为空也不为 "1"，"serializeEntity" 为 TrainClassDetail）
 */
public class ScheduleActivity extends BaseActionbarActivity {

	private LinearLayout baseView;
	private TrainClassDetail classDetailBean;
	private BaseScheduleFragment scheduleFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		classDetailBean = (TrainClassDetail) getIntent().getSerializableExtra("serializeEntity");
		// The container is a vertical LinearLayout because BaseActionbarActivity inserts the title
		// bar into it at index 0.
		baseView = new LinearLayout(this);
		baseView.setOrientation(LinearLayout.VERTICAL);
		// The container gets the train_content id so the fragment transaction below can target it.
		baseView.setId(R.id.train_content);
		super.onCreate(savedInstanceState);
		setContentView(baseView);
		scheduleFragment = new ScheduleTabFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.train_content, scheduleFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, with no check on requestCode; signResult decides what
		// applies.
		scheduleFragment.signResult(requestCode, resultCode, data);
	}

	/**
	 * Read by the schedule fragment to get the class id.
	 */
	public TrainClassDetail getClassDetailBean() {
		return classDetailBean;
	}

	@Override
	public View getBaseView() {
		return baseView;
	}

	@Override
	public String actionBarTitle() {
		return classDetailBean.getName();
	}
}
