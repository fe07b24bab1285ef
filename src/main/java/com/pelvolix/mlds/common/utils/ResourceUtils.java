/*
 * Resolves resources through LitePalApplication's context, so no Activity is needed but LitePal
 * must be initialized first; the deprecated getters ignore any theme.
 */
package com.pelvolix.mlds.common.utils;

import android.graphics.drawable.Drawable;

import org.litepal.LitePalApplication;

/**
 * 通过应用的 Context 取资源
 */
@SuppressWarnings("deprecation")
public class ResourceUtils {

	public static String getString(int resId) {
		return LitePalApplication.getContext().getString(resId);
	}

	public static int getColor(int resId) {
		return LitePalApplication.getContext().getResources().getColor(resId);
	}

	public static Drawable getDrawable(int resId) {
		return LitePalApplication.getContext().getResources().getDrawable(resId);
	}

	public static float getDimens(int resId) {
		// Returns pixels, scaled for dp and sp units.
		return LitePalApplication.getContext().getResources().getDimension(resId);
	}
}
