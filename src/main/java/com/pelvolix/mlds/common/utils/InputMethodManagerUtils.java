/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager.
 */
package com.pelvolix.mlds.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerUtils {

	public static void toggleSoftInput(Activity activity) {
		// Toggles: shows the keyboard if it is hidden and hides it if shown; HIDE_NOT_ALWAYS keeps
		// it up when the user opened it explicitly.
		manager(activity).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void hideSoftInput(Activity activity, View view) {
		manager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static InputMethodManager manager(Activity activity) {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
