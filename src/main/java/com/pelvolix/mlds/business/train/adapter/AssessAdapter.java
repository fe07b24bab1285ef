/*
 * Binds QuestionnaireBean items into rows of the questionnaire list layout and adds a suffix to
 * the title that depends on the item's type. getView creates a ViewHolder only for a new row,
 * stores it as the row's tag, and reuses it when a row is recycled. displayData then rewrites
 * every field from getBean(position). The inflate() override supplies a row layout that
 * ExamAdapter and SurveyAdapter also use.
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

public class AssessAdapter extends ListAdapter {
	
	public AssessAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A null convertView means a new row, so the holder is built once here and tagged to the
		// row, and later binds skip the view lookups.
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
		
		// Any type other than "0" and "1" falls through to the last branch, which shows the name
		// with no suffix.
		if(getBean(position).getType().equals("0")){//表示组织
			viewHolder.title.setText(getBean(position).getName()+ResourceUtils.getString(R.string.train_organizational_assessment));
		}else if(getBean(position).getType().equals("1")){//表示课程
			viewHolder.title.setText(getBean(position).getName()+ResourceUtils.getString(R.string.train_course_assessment));
		}else{
			viewHolder.title.setText(getBean(position).getName());
		}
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
		// The done watermark shows for every is_done value except "0", and that includes a null
		// value.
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
	 * Every list item must be a QuestionnaireBean, or this cast fails when the row is bound.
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

	@Override
	public View inflate() {
		return InflaterUtils.inflater(context,
				R.layout.train_questionnaire_research_list_item);
	}

}
