/*
 * Focus listener that shows the clear button only when the field is focused and non-empty; paired
 * with MyTextSwitcher, which checks the same two conditions on each text change.
 */
package com.pelvolix.mlds.common.myview.button;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框得到焦点且有内容时显示清除按钮，失去焦点时隐藏
 */
public class MyOnFocusChangeListener implements View.OnFocusChangeListener {

	private ImageView clearBtn;
	private EditText editText;

	public MyOnFocusChangeListener(ImageView clearBtn, EditText editText) {
		this.clearBtn = clearBtn;
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		clearBtn.setVisibility(hasFocus && editText.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
