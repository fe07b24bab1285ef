/*
 * Survey introduction screen. It reads a SurveyDetailBean from the "serializeEntity" extra, then
 * shows its start and end times and its HTML description. Tapping the start button opens the
 * survey URL in BaseHTMLActivity.
 */
package com.pelvolix.mlds.business.survey.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.survey.bean.SurveyDetailBean;
import com.pelvolix.mlds.common.base.activity.BaseActionbarActivity;
import com.pelvolix.mlds.common.base.activity.BaseHTMLActivity;
import com.pelvolix.mlds.common.base.bean.HTMLParamsBean;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;

/**
 * 问卷简介，点击按钮打开问卷页面
 */
public class SurveyDetailTwoActivity extends BaseActionbarActivity implements View.OnClickListener {

	private View baseView;
	private SurveyDetailBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The bean and baseView must exist before super.onCreate, because BaseActionbarActivity
		// calls getBaseView() and actionBarTitle() there to attach the title bar.
		bean = (SurveyDetailBean) getIntent().getSerializableExtra("serializeEntity");
		baseView = InflaterUtils.inflater(this, R.layout.survey_activity_detail);
		super.onCreate(savedInstanceState);
		setContentView(baseView);
		((TextView) baseView.findViewById(R.id.train_suveys_start_time)).setText(
				ResourceUtils.getString(R.string.trian_questionnaire_start_time) + bean.getBegin_time());
		((TextView) baseView.findViewById(R.id.train_suveys_end_time)).setText(
				ResourceUtils.getString(R.string.trian_questionnaire_end_time) + bean.getEnd_time());
		((TextView) baseView.findViewById(R.id.tv_survey_description)).setText(Html.fromHtml(bean.getDescription()));
		// The click listener is only on the start button, so onClick below does not check which
		// view was tapped.
		baseView.findViewById(R.id.btn_survey_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The survey name is reused as the page title, and the URL is the one that came with the
		// extra.
		ActivityUtils.startActivity(this, BaseHTMLActivity.class, new HTMLParamsBean(bean.getUrl(), bean.getName()));
	}

	@Override
	public View getBaseView() {
		return baseView;
	}

	@Override
	public String actionBarTitle() {
		return bean.getName();
	}
}
