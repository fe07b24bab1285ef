/*
 * Keeps one lazily created instance, and the context argument is not stored. baiduPushMessage only
 * records the push setting as on. recevierBaiduMessage opens the message list whenever the intent
 * carries a "pushMessage" extra, whatever its value.
 */
package com.pelvolix.mlds.component.third.baidu;

import android.content.Context;
import android.content.Intent;

import com.pelvolix.mlds.business.message.view.MessageActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;

/**
 * 消息推送（不接入百度SDK）：记录推送设置；启动Intent带推送消息（extra "pushMessage"）时打开消息列表
 */
public class BaiduPushManager {

	private static BaiduPushManager instance;

	public static BaiduPushManager getInstance(Context context) {
		if (instance == null) {
			instance = new BaiduPushManager();
		}
		return instance;
	}

	public void baiduPushMessage() {
		PreferencesDB.getInstance().setBaiduPush(true);
	}

	public void recevierBaiduMessage(Context context, Intent intent) {
		if (intent != null && intent.hasExtra("pushMessage")) {
			ActivityUtils.startActivity(context, new Intent(context, MessageActivity.class));
		}
	}
}
