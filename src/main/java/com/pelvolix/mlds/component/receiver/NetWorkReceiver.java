/*
 * On each broadcast, asks PhoneUtils.isNetworkOk for the current state and calls the subclass's
 * netWorkConnected or netWorkDisConnected. The intent's extras are not read.
 */
package com.pelvolix.mlds.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvolix.mlds.common.utils.PhoneUtils;

/**
 * 网络连接变化的广播(ConnectivityManager.CONNECTIVITY_ACTION)
 */
public abstract class NetWorkReceiver extends BroadcastReceiver implements NetWorkReceiverImpl {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PhoneUtils.isNetworkOk(context)) {
			netWorkConnected();
		} else {
			netWorkDisConnected();
		}
	}
}
