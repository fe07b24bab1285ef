/*
 * Callback for a click inside a list row, tagged with an action string.
 */
package com.pelvolix.mlds.common.base.controller;

import android.view.View;

/**
 * 列表里的点击：action 说明点了什么（如 "delete"、"image"），position 是第几项
 */
public interface RecyclerViewOnclickInterface {

	void Click(View v, String action, int position);
}
