/*
 * Appends an InputFilter to an EditText that strips emoji-like characters from each insertion and
 * shows a toast when anything was removed.
 */
package com.pelvolix.mlds.common.myview.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.utils.ToastUtils;

import java.util.Arrays;

/**
 * 不让输入框输入表情符号
 */
public class EmojiFilter {

	public static void filtEmojiEditText(final Context context, EditText editText) {
		InputFilter[] filters = editText.getFilters();
		// Copying into an array one slot larger keeps existing filters, such as a length limit,
		// and runs the new one last.
		filters = Arrays.copyOf(filters, filters.length + 1);
		filters[filters.length - 1] = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					// Drops surrogate chars, which encode every character outside the Basic
					// Multilingual Plane, plus zero-width joiners, variation selector-16 and
					// OTHER_SYMBOL characters; e.g. pasting "a😀b" keeps "ab".
					if (!Character.isSurrogate(c) && c != 0x200D && c != 0xFE0F
							&& Character.getType(c) != Character.OTHER_SYMBOL) {
						kept.append(c);
					}
				}
				if (kept.length() == end - start) {
					// null tells the framework to accept the source unchanged, so no toast
					// appears.
					return null;
				}
				ToastUtils.show(context, R.string.common_emoji_unsupported);
				return kept;
			}
		};
		editText.setFilters(filters);
	}
}
