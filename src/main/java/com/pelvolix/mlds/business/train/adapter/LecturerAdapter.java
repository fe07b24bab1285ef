/*
 * Fills lecturer rows from LecturerBean items. The name and title are set as text, and the head
 * photo URL is passed, together with the logo ImageView, to UserInfoController.loadingUserInfoUrl.
 * getView builds a ViewHolder once for each new row, keeps it in the row's tag and reuses it when
 * the row is recycled, so each bind only rewrites the three views.
 */
package com.pelvolix.mlds.business.train.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.bean.LecturerBean;
import com.pelvolix.mlds.common.base.adapter.ListAdapter;
import com.pelvolix.mlds.common.base.controller.UserInfoController;
import com.pelvolix.mlds.common.utils.InflaterUtils;

import java.util.List;

/**
 * 讲师列表适配器
 */
public class LecturerAdapter extends ListAdapter {

	public LecturerAdapter(Context context, List<?> list) {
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
		viewHolder.lecturerName.setText(getBean(position).getName());
		viewHolder.lecturerTitle.setText(getBean(position).getTitle());
		// This runs on every bind, recycled rows included, with the current item's head_photo.
		UserInfoController.loadingUserInfoUrl(viewHolder.lecturerLogo,getBean(position).getHead_photo());
	}

	private void initView(View convertView, ViewHolder viewHolder) {
		viewHolder.lecturerLogo = (ImageView) convertView
				.findViewById(R.id.iv_lecturer_logo);
		viewHolder.lecturerName = (TextView) convertView
				.findViewById(R.id.tv_lecturer_name);
		viewHolder.lecturerTitle = (TextView) convertView
				.findViewById(R.id.tv_lecturer_title);
	}

	/**
	 * This is a non-static inner class that only holds the view references found once in initView.
	 */
	private class ViewHolder {
		public ImageView lecturerLogo;
		public TextView lecturerName;
		public TextView lecturerTitle;
	}

	/**
	 * Every list item must be a LecturerBean, or this cast fails when the row is bound.
	 */
	private LecturerBean getBean(int position) {
		return (LecturerBean) list.get(position);
	}

	@Override
	public View inflate() {
		return InflaterUtils.inflater(context, R.layout.train_lecturer_list_item);
	}
}
