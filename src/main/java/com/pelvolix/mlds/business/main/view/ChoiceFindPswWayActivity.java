/*
 * Lets the user choose to recover a password by phone or by email. Each target is read from the
 * extras passed in under InputAccoutMsgActivity's keys. The choice is forwarded to
 * FindPasswordActivity as type "0" or "1".
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.utils.ResourceUtils;

/**
 * 找回密码：选择通过手机还是邮箱找回
 */
public class ChoiceFindPswWayActivity extends SimpleActivity {

	@Override
	protected void initEvent() {
		((TextView) findViewById(R.id.common_activity_title_textview))
				.setText(ResourceUtils.getString(R.string.main_regist_findpwd_pager_title));
		findViewById(R.id.common_activity_backImage).setOnClickListener(this);

		TextView phoneWay = (TextView) findViewById(R.id.btn_phone_way);
		TextView emailWay = (TextView) findViewById(R.id.btn_email_way);
		phoneWay.setText(preStr(R.string.main_findpsw_by_phone)
				+ getIntent().getStringExtra(InputAccoutMsgActivity.USER_PHONE));
		emailWay.setText(preStr(R.string.main_findpsw_by_email)
				+ getIntent().getStringExtra(InputAccoutMsgActivity.USER_EMAIL));
		phoneWay.setOnClickListener(this);
		emailWay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_activity_backImage:
			finish();
			break;
		case R.id.btn_phone_way:
			startFindPassword("0");
			break;
		case R.id.btn_email_way:
			startFindPassword("1");
			break;
		}
	}

	/**
	 * @param type "0" 手机, "1" 邮箱
	 */
	private void startFindPassword(String type) {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		// Copies every extra of this screen, such as org and account, so that FindPasswordActivity
		// can read them under the same keys.
		intent.putExtras(getIntent());
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public SimpleControllerImpl getController() {
		// This screen uses no controller; it works only through its own click handling.
		return null;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_choice_find_psw_way;
	}

}
