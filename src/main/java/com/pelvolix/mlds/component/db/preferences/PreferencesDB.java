/*
 * Singleton over the private "mlds" SharedPreferences file of LitePal's application context;
 * getters default to "" or false, and setters write with apply, which saves in the background.
 */
package com.pelvolix.mlds.component.db.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.litepal.LitePalApplication;

/**
 * 本地设置(SharedPreferences)
 */
public class PreferencesDB {

	private static final PreferencesDB instance = new PreferencesDB();

	public static PreferencesDB getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		// Looked up on each call; the framework caches the instance per file name.
		return LitePalApplication.getContext().getSharedPreferences("mlds", Context.MODE_PRIVATE);
	}

	/** 站点地址(中心服务器按机构给出) */
	public String getMlds() {
		return sp().getString("mlds", "");
	}

	public void setMlds(String mlds) {
		sp().edit().putString("mlds", mlds).apply();
	}

	/** 部署类型, "a" 为先按机构取站点地址 */
	public String getType() {
		return sp().getString("type", "");
	}

	public void setType(String type) {
		sp().edit().putString("type", type).apply();
	}

	public void setBaiduPush(boolean isBaiduPush) {
		sp().edit().putBoolean("baiduPush", isBaiduPush).apply();
	}

	public void setIsExitAPP(boolean isExitAPP) {
		sp().edit().putBoolean("isExitAPP", isExitAPP).apply();
	}

	public boolean getIsAutoLogin() {
		return sp().getBoolean("isAutoLogin", false);
	}

	public void setIsAutoLogin(boolean isAutoLogin) {
		// Read back by getIsAutoLogin, which gives false until this is set.
		sp().edit().putBoolean("isAutoLogin", isAutoLogin).apply();
	}
}
