/*
 * Switches fragments in one container for a bottom menu: it hides the current fragment, shows the
 * target if already added, or else adds it under its class-name tag after removing any older
 * instance with that tag; current tracks the one shown.
 */
package com.pelvolix.mlds.common.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 底部菜单切换Fragment：每个Fragment只添加一次，之后显示/隐藏；
 * 同一类的新实例替换旧实例（tag为类名）
 */
public class RadioGroupFragmentManager {

	private FragmentManager fragmentManager;
	private int containerId;
	private Fragment current;

	public RadioGroupFragmentManager(FragmentManager fragmentManager, int containerId) {
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
	}

	public void switchFragments(Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (current != null && current != fragment) {
			transaction.hide(current);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			String tag = fragment.getClass().getName();
			Fragment old = fragmentManager.findFragmentByTag(tag);
			if (old != null) {
				transaction.remove(old);
			}
			transaction.add(containerId, fragment, tag);
		}
		// commitNow applies the change at once, so isAdded is accurate on the next switch.
		transaction.commitNow();
		current = fragment;
	}
}
