/*
 * Callback reporting a sign-in tap, with its row position and item.
 */
package com.pelvolix.mlds.business.train.controller;

/**
 * 日程列表中点击签到按钮的回调
 */
public interface SginedCallBackInterf {

	void sgined(int position, Object item);
}
