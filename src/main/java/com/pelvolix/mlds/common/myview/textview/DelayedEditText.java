/*
 * Debounces text reporting: each edit passes the new length to the listener at once, and the text
 * itself is passed only after edits stop for DELAY ms.
 */
package com.pelvolix.mlds.common.myview.textview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框：每次变化马上报告字数，停止输入一会儿后再报告内容
 */
public class DelayedEditText extends EditText {

	private static final long DELAY = 500;

	public DelayedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTextChangerListener(final onTextChangerListener listener) {
		// Reads getText() when it runs rather than when posted, so the report always holds the
		// latest content.
		final Runnable changed = new Runnable() {

			@Override
			public void run() {
				listener.onTextChanger(getText().toString());
			}
		};
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				listener.onTextSize(s.length());
				// Cancelling before reposting restarts the wait; e.g. keys at 0, 200 and 400 ms
				// give sizes 1, 2 and 3, then one text report near 900 ms.
				removeCallbacks(changed);
				postDelayed(changed, DELAY);
			}
		});
	}

	/** 光标移到内容末尾 */
	public void MySetText() {
		setSelection(getText().length());
	}

	public interface onTextChangerListener {
		void onTextChanger(String s);

		void onTextSize(int size);
	}
}
