/*
 * Inflates a layout with no parent, so the layout_* attributes of its root element are ignored.
 */
package com.pelvolix.mlds.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class InflaterUtils {

	public static View inflater(Context context, int layoutRes) {
		return inflater(LayoutInflater.from(context), layoutRes);
	}

	public static View inflater(LayoutInflater inflater, int layoutRes) {
		return inflater.inflate(layoutRes, null);
	}
}
