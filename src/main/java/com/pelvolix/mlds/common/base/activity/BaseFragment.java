/*
 * Fragment base whose onCreateView returns whatever baseView holds, so a subclass must inflate
 * into baseView before calling super; the subclass also names the page for statistics.
 */
package com.pelvolix.mlds.common.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 碎片基类：子类在调用 super.onCreateView 之前把布局放进 baseView
 */
public abstract class BaseFragment extends Fragment {

	protected View baseView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return baseView;
	}

	/** 统计用的页面名 */
	public abstract String setMobclickAgentName();
}
