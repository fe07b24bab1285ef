/*
 * Binds QuestionnaireBean items as exam rows, using the same row layout as the survey and
 * assessment adapters plus an exam block that holds the pass score and the test time. getView
 * builds a ViewHolder only for a new row and tags the row with it. A recycled row gets its holder
 * back from the tag, and displayData then rewrites each field from getBean(position).
 */
package com.pelvolix.mlds.business.train.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.bean.QuestionnaireBean;
import com.pelvolix.mlds.common.base.adapter.ListAdapter;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

import java.util.List;

public class ExamAdapter extends ListAdapter {
	
	public ExamAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = super.getView(position, convertView, parent);
			initView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		displayData(position, viewHolder);
		return convertView;
	}

	private void displayData(int position, ViewHolder viewHolder) {
		viewHolder.title.setText(getBean(position).getName());
		viewHolder.startTime.setText(ResourceUtils.getString(R.string.trian_questionnaire_start_time) + getBean(position).getBegin_time());
		// An empty end time hides the end line. Visibility is set in both branches so that a
		// recycled row does not keep the previous item's state.
		if (StringUtils.isEmpty(getBean(position).getEnd_time())) {
			viewHolder.endTime.setVisibility(View.GONE);
		} else {
			viewHolder.endTime.setVisibility(View.VISIBLE);
			viewHolder.endTime
					.setText(ResourceUtils.getString(R.string.trian_questionnaire_end_time)
							+ getBean(position).getEnd_time());
		}
		// This block is made visible on every bind. SurveyAdapter and AssessAdapter inflate the
		// same layout and never touch it.
		viewHolder.exam_own_layout.setVisibility(View.VISIBLE);
		// Cuts the pass score at its last '.', e.g. "60.00" becomes "60". A whole number is shown as
		// it is, and a missing value ("null") as 0.
		String passScore = "" + getBean(position).getPass_score();
		// Cutting at the last '.' truncates instead of rounding, so "75.5" is shown as "75".
		viewHolder.tv_pass_score.setText(StringUtils.displayNum(passScore.contains(".") ? passScore.substring(0, passScore.lastIndexOf(".")) : passScore));
		// The test time is turned into a string by concatenation, so a numeric value is shown in
		// its plain string form.
		viewHolder.test_time.setText(""+getBean(position).getTest_time());
		// The watermark shows unless is_done is exactly "0", so a null is_done also shows it.
		viewHolder.suveys_over
				.setVisibility(!"0".equals(getBean(position).getIs_done()) ? View.VISIBLE : View.GONE);
	}

	private void initView(View convertView, ViewHolder viewHolder) {
		viewHolder.startTime = (TextView) convertView
				.findViewById(R.id.train_suveys_start_time);
		viewHolder.endTime = (TextView) convertView
				.findViewById(R.id.train_suveys_end_time);
		viewHolder.title = (TextView) convertView
				.findViewById(R.id.train_suveys_title);
		viewHolder.suveys_over = (ImageView) convertView
				.findViewById(R.id.suveys_over);
		// These three exam-only views live in the shared row layout, so they are looked up the
		// same way as the common views.
		viewHolder.exam_own_layout = (LinearLayout) convertView.findViewById(R.id.exam_own_layout);
		viewHolder.tv_pass_score = (TextView) convertView.findViewById(R.id.tv_pass_score);
		viewHolder.test_time = (TextView) convertView.findViewById(R.id.test_time);
	}

	/**
	 * Every list item must be a QuestionnaireBean, or this cast throws ClassCastException.
	 */
	public QuestionnaireBean getBean(int position) {
		return (QuestionnaireBean) list.get(position);
	}

	static class ViewHolder {
		public TextView title;
		public TextView startTime;
		public TextView endTime;
		public ImageView suveys_over;
		public LinearLayout exam_own_layout;
		public TextView tv_pass_score;
		public TextView test_time;
	}

	@Override
	public View inflate() {
		return InflaterUtils.inflater(context,
				R.layout.train_questionnaire_research_list_item);
	}

}
