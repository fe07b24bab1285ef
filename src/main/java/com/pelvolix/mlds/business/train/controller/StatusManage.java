/*
 * Status-button helper: sets the text from a string resource and shows the button. Passing flag
 * true disables it, so it only serves as a label.
 */
package com.pelvolix.mlds.business.train.controller;

import android.view.View;
import android.widget.Button;

import com.pelvolix.mlds.common.utils.ResourceUtils;

/**
 * 详情页状态按钮的显示
 */
public class StatusManage {

	/** 显示状态文字；flag 为 true 时按钮只作标签，不能点击 */
	protected static void dispalyBtnOpt(Button btn, int resId, boolean flag) {
		btn.setText(ResourceUtils.getString(resId));
		btn.setEnabled(!flag);
		btn.setVisibility(View.VISIBLE);
	}
}
