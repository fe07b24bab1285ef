/*
 * Finds main-page fragments by the tag they were added with. It does this through one shared
 * instance that is bound to the most recent activity passed in.
 */
package com.pelvolix.mlds.business.main.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 主页Fragment查找（按添加时的tag）
 */
public class FragmentController {

	public static FragmentController instance;

	private FragmentActivity activity;

	public static FragmentController getInstance(FragmentActivity activity, SwitchFragmentImpl switchImpl) {
		if (instance == null) {
			instance = new FragmentController();
		}
		// Rebound on every call so that lookups use the current activity's fragment manager.
		// MainController.exitAppController sets instance back to null.
		instance.activity = activity;
		return instance;
	}

	public Fragment findFragmentByName(String name) {
		return activity.getSupportFragmentManager().findFragmentByTag(name);
	}

	public interface SwitchFragmentImpl {
		void switchFragment(Fragment fragment, String menuFlag, String fragmentTag);
	}
}
