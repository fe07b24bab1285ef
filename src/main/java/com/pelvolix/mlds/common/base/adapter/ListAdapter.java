/*
 * List adapter over a raw list: count and item come straight from the list, the id is the
 * position, and getView only creates rows through inflate(), returning recycled rows unchanged, so
 * row contents are not bound here.
 */
package com.pelvolix.mlds.common.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器：新行由子类的 inflate() 生成，复用的行原样返回
 */
public abstract class ListAdapter extends BaseAdapter {

	protected Context context;
	protected List list;

	public ListAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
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
		return convertView == null ? inflate() : convertView;
	}

	public abstract View inflate();
}
