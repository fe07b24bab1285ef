/*
 * Stores the chosen skin package name in a static field.
 */
package com.pelvolix.mlds.common.base.model.skin;

/**
 * 换肤：没有换肤引擎，只记下用户的皮肤包名
 */
public class LoadSkinManager {

	private static String dlPluginPackage;

	public static void setDlPluginPackage(String skinApkName) {
		dlPluginPackage = skinApkName;
	}
}
