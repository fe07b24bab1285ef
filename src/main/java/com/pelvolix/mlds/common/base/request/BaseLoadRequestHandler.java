/*
 * Sends requests through RequestTask with a Handler on the main looper and turns its messages into
 * UI: what 1 shows the load dialog, 3 passes the response string and tag to onSuccess, 4, 7 and 8
 * show toasts, and any other code just closes the dialog. Setting isReceive to false stops all
 * later handling.
 */
package com.pelvolix.mlds.common.base.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 带加载框的请求: 开始时显示加载框, 成功时回调 onSuccess(标记, 回复), 失败、被拒、超时时提示
 */
public class BaseLoadRequestHandler {

	private Context context;
	private LoadRequesHandlerCallBack callBack;
	private BaseLoadDialog loadDialog;
	private boolean isReceive = true;

	public BaseLoadRequestHandler(Context context, LoadRequesHandlerCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		loadDialog = new BaseLoadDialog();
		loadDialog.createLoadDialog(context);
	}

	public void sendRequest(String url, Map<String, Object> params) {
		sendRequest(url, params, MapUtils.crateMap());
	}

	public void sendRequest(String url, Map<String, Object> params, Map<String, Object> callbackTag) {
		// Each call gets its own Handler bound to its callbackTag, so concurrent requests keep
		// their tags apart.
		RequestTask.task(url, params, handler(callbackTag));
	}

	/** 带文件的请求 */
	public void sendRequest(String url, com.loopj.android.http.RequestParams params, Map<String, Object> callbackTag) {
		RequestTask.task(url, params, handler(callbackTag));
	}

	/** isReceive 为 false 时不再回调(界面销毁时) */
	public void removeHandler(boolean isReceive) {
		this.isReceive = isReceive;
		// Turning receiving off also closes the dialog, since later messages are ignored and could
		// not close it.
		if (!isReceive) {
			loadDialog.loadDialogDismiss();
		}
	}

	private Handler handler(final Map<String, Object> callbackTag) {
		return new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (!isReceive) {
					return true;
				}
				// Message 1 only opens the dialog and returns; every other code closes it before
				// the switch.
				if (msg.what == 1) {
					loadDialog.loadDialogShow();
					return true;
				}
				loadDialog.loadDialogDismiss();
				switch (msg.what) {
				case 3:
					callBack.onSuccess(callbackTag, (String) msg.obj);
					break;
				case 4:
					ToastUtils.show(context, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
					break;
				case 7:
					// For code 7, msg.obj must be a BaseJson, whose msg is shown.
					ToastUtils.show(context, ((BaseJson) msg.obj).getMsg());
					break;
				case 8:
					ToastUtils.show(context, ResourceUtils.getString(R.string.request_timeout_error));
					break;
				default:
					break;
				}
				return true;
			}
		});
	}
}
