/*
 * Singleton logger writing debug-level messages under the tag "mlds".
 */
package com.pelvolix.mlds.common.utils;

import android.util.Log;

public class LogUtils {

	private static final LogUtils logger = new LogUtils();

	public static LogUtils getLogger() {
		return logger;
	}

	public void d(String msg) {
		Log.d("mlds", msg);
	}
}
