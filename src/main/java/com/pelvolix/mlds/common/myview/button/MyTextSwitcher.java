/*
 * Text watcher that toggles the clear button after each edit.
 */
package com.pelvolix.mlds.common.myview.button;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框有内容且正在输入时显示清除按钮
 */
public class MyTextSwitcher implements TextWatcher {

	private ImageView clearBtn;
	private EditText editText;

	public MyTextSwitcher(ImageView clearBtn, EditText editText) {
		this.clearBtn = clearBtn;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Same rule as MyOnFocusChangeListener, checked after every edit: typing the first
		// character shows the button, deleting the last hides it, and edits while unfocused leave
		// it hidden.
		clearBtn.setVisibility(s.length() > 0 && editText.hasFocus() ? View.VISIBLE : View.GONE);
	}
}
