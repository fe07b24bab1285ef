/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven repository serves; written from
 * this app's calls. What both pickers share: the app's custom layout shown in a dialog.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.bigkoo.pickerview.listener.CustomListener;

abstract class PickerDialog {

	protected final View view;
	private final Dialog dialog;

	PickerDialog(Context context, int layoutRes, CustomListener customListener) {
		view = LayoutInflater.from(context).inflate(layoutRes, null);
		customListener.customLayout(view);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
