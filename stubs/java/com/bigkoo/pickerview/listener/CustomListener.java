/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven repository serves; written from
 * this app's calls. The app's custom layout is handed here once it is inflated, to wire its buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

	void customLayout(View v);
}
