/*
 * LinearLayout that reports keyboard show and hide through InputListener by comparing heights on
 * resize.
 */
package com.pelvolix.mlds.common.myview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根布局：高度变小表示软键盘弹出，变回表示软键盘收起
 */
public class HiddenKeyBookLayout extends LinearLayout {

	private InputListener listener;

	public HiddenKeyBookLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(InputListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is skipped; a shrink reports true, a grow reports
		// false, and a change in width alone reports nothing.
		if (listener != null && oldh != 0 && h != oldh) {
			listener.OnInputListener(h < oldh);
		}
	}

	public interface InputListener {
		/** isInput：软键盘弹出 */
		void OnInputListener(boolean isInput);
	}
}
