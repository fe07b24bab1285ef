/*
 * Adapter where each row uses the getLayout() layout and a ViewHolder tag; getView points holder
 * at the row being built and then calls initEvent with that position's item, so the ImageView,
 * TextView and CheckBox helpers find views in the current row only.
 */
package com.pelvolix.mlds.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 简单适配器：每行用 getLayout() 的布局，initEvent(数据) 通过 ImageView()/TextView()/CheckBox() 填当前行
 */
public abstract class SimpleBaseAdapter extends BaseAdapter {

	protected Context context;
	protected List<?> list;
	/** 当前正在填的行 */
	protected ViewHolder holder;

	public SimpleBaseAdapter(Context context, List<?> objects) {
		this.context = context;
		this.list = objects;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
			// The tag is set once when the row is created and recycled rows keep it, so the cast
			// on the next line works for both.
			convertView.setTag(new ViewHolder(convertView));
		}
		holder = (ViewHolder) convertView.getTag();
		// initEvent must run right after holder is set; the helpers read holder, so calling them
		// outside initEvent reaches whichever row was bound last.
		initEvent(list.get(position));
		return convertView;
	}

	public abstract void initEvent(Object data);

	public abstract int getLayout();

	protected ImageView ImageView(int id) {
		return (ImageView) holder.getConvertView().findViewById(id);
	}

	protected TextView TextView(int id) {
		return (TextView) holder.getConvertView().findViewById(id);
	}

	protected CheckBox CheckBox(int id) {
		return (CheckBox) holder.getConvertView().findViewById(id);
	}

	public static class ViewHolder {

		private View convertView;

		ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public View getConvertView() {
			return convertView;
		}
	}
}
