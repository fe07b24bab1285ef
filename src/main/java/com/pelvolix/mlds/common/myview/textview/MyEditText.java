/*
 * Passes the complete text to the listener after every change, with no delay; each call to
 * setOnTextChangerListener adds another watcher, so earlier listeners keep being called.
 */
package com.pelvolix.mlds.common.myview.textview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 内容变化时通知监听者的输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTextChangerListener(final onTextChangerListener listener) {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs for programmatic setText as well as typing, since the TextWatcher sees
				// both.
				listener.onTextChanger(s.toString());
			}
		});
	}

	public interface onTextChangerListener {
		void onTextChanger(String s);
	}
}
