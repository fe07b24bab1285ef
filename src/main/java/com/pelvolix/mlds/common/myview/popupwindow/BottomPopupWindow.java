/*
 * Full-width popup inflated from layoutRes and shown at the bottom of the parent's window.
 */
package com.pelvolix.mlds.common.myview.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的菜单，内容是 layoutRes 的布局
 */
public class BottomPopupWindow extends PopupWindow {

	public BottomPopupWindow(Context context, int layoutRes) {
		super(LayoutInflater.from(context).inflate(layoutRes, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, here transparent, lets the focusable popup close on an outside
		// touch or back press.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showPopup(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
