/*
 * Training-class detail screen. It loads the class detail by id, then shows the tab bar and
 * selects the guide tab. Four tab fragments are created on first selection, and later switches
 * only hide and show them. The tabs read the class detail and the shared bottom buttons through
 * public getters. Scan results for course sign-in are forwarded to the schedule tab.
 */
package com.pelvolix.mlds.business.train.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gdltax.mlds.business.main.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelvolix.mlds.business.train.base.BaseScheduleFragment;
import com.pelvolix.mlds.business.train.bean.TrainClassBean;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.business.train.controller.TrainClassRoleManage;
import com.pelvolix.mlds.business.train.controller.TrainDownControl;
import com.pelvolix.mlds.common.base.activity.BaseActionbarActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.component.http.RequestTask;
import com.pelvolix.mlds.component.qr.MipcaActivityCapture;

import java.util.Map;

/**
 * 培训班详情：指南、日程、试卷、社区四个标签页（显示/隐藏切换），底部的签到、发表等按钮由当前标签页控制
 */
public class TrainDetailTabActivity extends BaseActionbarActivity implements LoadRequesHandlerCallBack,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private View baseView;
	/**
	 * The list row passed in; it supplies the id for the detail request and the title.
	 */
	private TrainClassBean classBean;
	/**
	 * Null until the detail reply arrives; tabs read it only after that.
	 */
	private TrainClassDetail classDetailBean;
	private TrainDownControl trainDownControl;
	private Button sendBtn;
	/** 指南、日程、试卷、社区 */
	private Fragment[] fragments = new Fragment[4];
	/**
	 * The visible tab, hidden at the next switch.
	 */
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		classBean = (TrainClassBean) getIntent().getSerializableExtra("serializeEntity");
		baseView = InflaterUtils.inflater(this, R.layout.train_activity_detail_tab);
		super.onCreate(savedInstanceState);
		setContentView(baseView);
		sendBtn = (Button) baseView.findViewById(R.id.train_send_btn);
		baseView.findViewById(R.id.train_scan).setOnClickListener(this);
		((RadioGroup) baseView.findViewById(R.id.rg_train_tab)).setOnCheckedChangeListener(this);
		trainDownControl = new TrainDownControl(this);
		Map<String, Object> map = MapUtils.crateMap();
		map.put("classId", classBean.getMy_id());
		// Tag 1 marks the only request this activity sends, so onSuccess does not check the tag.
		new BaseLoadRequestHandler(this, this).sendRequest(RequestTask.getUrl("train/class/detail"), map,
				MapParamsUtils.callbackTag(1));
	}

	@Override
	public void onSuccess(Map<String, Object> map, String response) {
		classDetailBean = JsonUtils.parseToObjectBean(response, TrainClassDetail.class);
		TrainClassRoleManage.displayBtnStatus((Button) baseView.findViewById(R.id.btn_status), classDetailBean);
		// The paper and community tabs are shown only when their flag is exactly "1".
		baseView.findViewById(R.id.rb_paper).setVisibility(
				StringUtils.isEquals("1", classDetailBean.getHas_paper()) ? View.VISIBLE : View.GONE);
		baseView.findViewById(R.id.rb_community).setVisibility(
				StringUtils.isEquals("1", classDetailBean.getHas_community()) ? View.VISIBLE : View.GONE);
		// The tab bar appears only after the detail has loaded, so no tab can be opened without
		// it.
		baseView.findViewById(R.id.rg_train_tab).setVisibility(View.VISIBLE);
		((RadioButton) baseView.findViewById(R.id.rb_guide)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id that is not guide, schedule or paper maps to index 3, the community tab.
		int index = checkedId == R.id.rb_guide ? 0 : checkedId == R.id.rb_schedule ? 1 : checkedId == R.id.rb_paper ? 2 : 3;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		// A tab is added on its first selection. Later it is shown again with its state intact,
		// which also triggers its onHiddenChanged(false).
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new GuideTabFragment() : index == 1 ? new ScheduleTabFragment()
					: index == 2 ? new PaperTabFragment() : new CommunityTabFragment();
			transaction.add(R.id.train_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		current = fragments[index];
		// Hide and show are committed together, so only the selected tab is visible.
		transaction.commit();
		// 扫码签到只在指南页
		baseView.findViewById(R.id.train_scan).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only the scan button is registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		// 班级签到二维码，结果由 GuideTabFragment.onActivityResult 处理
		getGuideFragment().startActivityForResult(new Intent(this, MipcaActivityCapture.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scan result for class sign-in reaches GuideTabFragment because that fragment started
		// the scan. This method handles only the IntentIntegrator code.
		super.onActivityResult(requestCode, resultCode, data);
		// 日程中课程签到的扫码结果
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			((BaseScheduleFragment) fragments[1]).signResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns null until the detail reply has been parsed.
	 */
	public TrainClassDetail getClassDetailBean() {
		return classDetailBean;
	}

	public Button getSendBtn() {
		return sendBtn;
	}

	/**
	 * The edit, friend and space views are looked up again on every call.
	 */
	public View getEdit() {
		return baseView.findViewById(R.id.train_edit);
	}

	public View getFriend() {
		return baseView.findViewById(R.id.train_friend);
	}

	public View getSpaceView() {
		return baseView.findViewById(R.id.train_space);
	}

	public TrainDownControl getTrainDownControl() {
		return trainDownControl;
	}

	/**
	 * Returns null until the guide tab has been selected once, which happens on the detail reply.
	 */
	public Fragment getGuideFragment() {
		return fragments[0];
	}

	@Override
	public View getBaseView() {
		return baseView;
	}

	@Override
	public String actionBarTitle() {
		// The title comes from the list row, so it is available before the detail loads.
		return classBean.getName();
	}
}
