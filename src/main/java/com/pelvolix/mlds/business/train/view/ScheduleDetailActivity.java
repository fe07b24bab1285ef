/*
 * Schedule-item detail screen. It reads a ScheduleBean from the "scheduleBean" extra and shows its
 * times, address, site map image and lecturer list under a title bar.
 */
package com.pelvolix.mlds.business.train.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.train.adapter.LecturerAdapter;
import com.pelvolix.mlds.business.train.bean.ScheduleBean;
import com.pelvolix.mlds.common.base.activity.BaseActionbarActivity;
import com.pelvolix.mlds.common.myview.scrollview.ScrollNestingListUtils;
import com.pelvolix.mlds.common.utils.ImageLoaderHelper;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;

/**
 * 日程详情：时间、地点、场地图和讲师（extra "scheduleBean"）
 */
public class ScheduleDetailActivity extends BaseActionbarActivity {

	private View baseView;
	private ScheduleBean scheduleBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The bean and layout are prepared before super.onCreate, which attaches the title bar to
		// getBaseView() and takes the title from actionBarTitle().
		scheduleBean = (ScheduleBean) getIntent().getSerializableExtra("scheduleBean");
		baseView = InflaterUtils.inflater(this, R.layout.train_schedule_detail);
		super.onCreate(savedInstanceState);
		setContentView(baseView);
		((TextView) baseView.findViewById(R.id.more_class_tv_start_time)).setText(
				ResourceUtils.getString(R.string.trian_questionnaire_start_time) + scheduleBean.getBegin_time());
		((TextView) baseView.findViewById(R.id.more_class_tv_end_time)).setText(
				ResourceUtils.getString(R.string.trian_questionnaire_end_time) + scheduleBean.getEnd_time());
		((TextView) baseView.findViewById(R.id.schedule_address)).setText(scheduleBean.getTrain_address());
		// The site map loads through the shared image loader. The same fallback drawable is passed
		// for all three configDisplay slots.
		ZXYApplication.imageLoader.displayImage(scheduleBean.getSite_map_url(),
				(ImageView) baseView.findViewById(R.id.iv_address), ImageLoaderHelper.configDisplay(
						R.drawable.train_pic_no_map, R.drawable.train_pic_no_map, R.drawable.train_pic_no_map));
		// With no lecturers, the list keeps its layout defaults and gets no adapter.
		if (!ListUtils.isEmpty(scheduleBean.getList())) {
			ListView lecturerLv = (ListView) baseView.findViewById(R.id.lv_lecturer);
			lecturerLv.setAdapter(new LecturerAdapter(this, scheduleBean.getList()));
			// Resizes the list to show all its rows.
			ScrollNestingListUtils.displayListViewHeight(lecturerLv);
		}
	}

	@Override
	public View getBaseView() {
		return baseView;
	}

	@Override
	public String actionBarTitle() {
		// The screen title is the schedule item's name.
		return scheduleBean.getName();
	}
}
