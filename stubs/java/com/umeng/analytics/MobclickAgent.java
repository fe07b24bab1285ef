/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the SDK is not served by Maven Central):
 * the app reports nothing anywhere, so every call records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
