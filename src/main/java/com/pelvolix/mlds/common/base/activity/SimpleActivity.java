/*
 * Activity base that inflates getLayout() into baseView, sets it as content, then calls initView
 * and initEvent in that order; subclasses also supply a controller and get helpers for strings and
 * text views.
 */
package com.pelvolix.mlds.common.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 简单界面：getLayout() 的布局作为 baseView，依次 initView()、initEvent()
 */
public abstract class SimpleActivity extends BaseActivity implements View.OnClickListener {

	protected View baseView;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		baseView = getLayoutInflater().inflate(getLayout(), null);
		setContentView(baseView);
		// initView runs before initEvent, so listeners set in initEvent can use views found in
		// initView.
		initView();
		initEvent();
	}

	protected void initView() {
	}

	protected abstract void initEvent();

	public abstract int getLayout();

	public abstract SimpleControllerImpl getController();

	@Override
	public void onClick(View v) {
	}

	public String preStr(int resId) {
		return getString(resId);
	}

	public TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	/** 界面的控制器 */
	public interface SimpleControllerImpl {
	}
}
