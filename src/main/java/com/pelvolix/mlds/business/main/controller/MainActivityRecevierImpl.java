/*
 * Watches connectivity changes for MainActivity. When the connection drops it shows a warning and
 * the network bar, and it hides the bar when the connection returns. Call unRegisterRecevier only
 * after registerRecevier, because Android rejects unregistering a receiver that is not registered.
 */
package com.pelvolix.mlds.business.main.controller;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.component.receiver.NetWorkReceiver;

/**
 * 主页广播监听：网络断开时提示并显示设置网络的横条
 */
public class MainActivityRecevierImpl {

	private MainActivity activity;

	private NetWorkReceiver netWorkReceiver = new NetWorkReceiver() {
		@Override
		public void netWorkConnected() {
			activity.findViewById(R.id.tv_network).setVisibility(View.GONE);
		}

		@Override
		public void netWorkDisConnected() {
			activity.showNetworkWrongHint();
			activity.findViewById(R.id.tv_network).setVisibility(View.VISIBLE);
		}
	};

	public MainActivityRecevierImpl(MainActivity activity) {
		this.activity = activity;
	}

	public void registerRecevier() {
		activity.registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unRegisterRecevier() {
		activity.unregisterReceiver(netWorkReceiver);
	}
}
