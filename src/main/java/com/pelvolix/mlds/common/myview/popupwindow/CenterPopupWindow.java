/*
 * Focusable centred dialog built from one fixed layout; the getters look up the title, content and
 * two buttons in it, and the constructors toggle title and left-button visibility.
 */
package com.pelvolix.mlds.common.myview.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;

/**
 * 屏幕中间的提示框：标题、内容、左右两个按钮
 */
public class CenterPopupWindow extends PopupWindow {

	private Activity activity;

	/** showTitle：显示标题 */
	public CenterPopupWindow(Activity activity, boolean showTitle) {
		super(activity.getLayoutInflater().inflate(R.layout.common_center_popup, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		// Transparent background so outside touches and back close the focusable popup, as in
		// BottomPopupWindow.
		setBackgroundDrawable(new ColorDrawable(0));
		// getTitle works here because super has already set the content view.
		getTitle().setVisibility(showTitle ? View.VISIBLE : View.GONE);
	}

	/** oneBtn：只留右边的按钮 */
	public CenterPopupWindow(Activity activity, boolean showTitle, boolean oneBtn) {
		this(activity, showTitle);
		// The two-argument constructor runs first, so title visibility is already set.
		getLeftBtn().setVisibility(oneBtn ? View.GONE : View.VISIBLE);
	}

	/** 显示在界面中间（parent 只用来表示调用处，位置总是当前界面） */
	public void showPopup(View parent) {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	public TextView getTitle() {
		return (TextView) getContentView().findViewById(R.id.popup_title);
	}

	public TextView getContent() {
		return (TextView) getContentView().findViewById(R.id.popup_content);
	}

	public TextView getLeftBtn() {
		return (TextView) getContentView().findViewById(R.id.popup_left_btn);
	}

	public TextView getRightBtn() {
		return (TextView) getContentView().findViewById(R.id.popup_right_btn);
	}
}
