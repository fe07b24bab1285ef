/*
 * Settings screen with a single exit button. Tapping it ends the activity with RESULT_OK and
 * leaves the launching activity to act on that result.
 */
package com.pelvolix.mlds.business.setting.view;

import android.view.View;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;

/**
 * 设置：退出应用（返回RESULT_OK，由MainActivity退出）
 */
public class SettingActivity extends SimpleActivity {

	@Override
	protected void initEvent() {
		// Only the exit button is wired here, so onClick reacts to no other view.
		findViewById(R.id.btn_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_exit) {
			// RESULT_OK is the only signal sent back; no data Intent is attached.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.setting_activity_setting;
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
