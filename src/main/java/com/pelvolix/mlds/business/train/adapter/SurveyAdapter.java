/*
 * Binds QuestionnaireBean items into survey rows and shows the plain name with no suffix. It uses
 * the same questionnaire row layout as AssessAdapter and ExamAdapter. getView builds a ViewHolder
 * once for each new row, stores it as the row's tag and reuses it for recycled rows. displayData
 * then rewrites the title, the times and the watermark from getBean(position).
 */
package com.pelvolix.mlds.business.train.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.bean.QuestionnaireBean;
import com.pelvolix.mlds.common.base.adapter.ListAdapter;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

import java.util.List;

public class SurveyAdapter extends ListAdapter {

	public SurveyAdapter(Context context, List<?> list) {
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
		// recycled row cannot keep the previous item's state.
		if (StringUtils.isEmpty(getBean(position).getEnd_time())) {
			viewHolder.endTime.setVisibility(View.GONE);
		} else {
			viewHolder.endTime.setVisibility(View.VISIBLE);
			viewHolder.endTime
					.setText(ResourceUtils.getString(R.string.trian_questionnaire_end_time)
							+ getBean(position).getEnd_time());
		}
		// The done watermark appears for every is_done value except "0", and that includes null.
		viewHolder.suveys_over
				.setVisibility("0".equals(getBean(position).getIs_done()) ? View.GONE : View.VISIBLE);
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
	}

	/**
	 * Every list item must be a QuestionnaireBean, or this cast fails.
	 */
	public QuestionnaireBean getBean(int position) {
		return (QuestionnaireBean) list.get(position);
	}

	static class ViewHolder {
		public TextView title;
		public TextView startTime;
		public TextView endTime;
		public ImageView suveys_over;
	}

	/**
	 * Overrides the base class's inflate() hook with the shared questionnaire row layout.
	 */
	@Override
	public View inflate() {
		return InflaterUtils.inflater(context,
				R.layout.train_questionnaire_research_list_item);
	}

}
