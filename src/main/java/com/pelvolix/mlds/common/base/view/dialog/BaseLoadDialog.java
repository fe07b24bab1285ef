/*
 * Wraps a ProgressDialog that cannot be closed by touching outside; createLoadDialog must run
 * before loadHint, loadDialogShow or loadDialogDismiss, which all use the dialog it builds.
 */
package com.pelvolix.mlds.common.base.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.gdltax.mlds.business.main.R;

/**
 * 请求时的加载框
 */
public class BaseLoadDialog {

	private ProgressDialog dialog;

	public void createLoadDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.common_loading));
		dialog.setCanceledOnTouchOutside(false);
	}

	public void loadHint(String hint) {
		dialog.setMessage(hint);
	}

	public void loadDialogShow() {
		dialog.show();
	}

	public void loadDialogDismiss() {
		dialog.dismiss();
	}
}
