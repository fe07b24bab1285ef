/*
 * Keeps static records of the current activity and of all open ones, and builds a load dialog for
 * each activity; subclasses set their own content.
 */
package com.pelvolix.mlds.common.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：记录当前界面和打开的界面，准备加载框；不设置界面内容
 */
public class BaseActivity extends AppCompatActivity {

	/** 当前（最近创建或回到前台的）界面 */
	public static Activity mActivity;
	/** 打开着的界面 */
	public static List<Activity> activities = new ArrayList<Activity>();
	protected BaseLoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		activities.add(this);
		loadDialog = new BaseLoadDialog();
		loadDialog.createLoadDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on return to the foreground so mActivity follows the visible screen, not just the
		// last one created.
		mActivity = this;
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}
}
