/*
 * Stand-in for LitePal's org.litepal.LitePalApplication (LitePal is not served by Maven Central):
 * the application base class that keeps the application context for static use.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context context;

	public LitePalApplication() {
		context = this;
	}

	public static Context getContext() {
		return context;
	}
}
