/*
 * Walks the user through a password reset in three requests on one screen: send a code, check the
 * code, then set the new password. Every request carries the org and account taken from the
 * forwarded extras. The tag 1, 2 or 3 sent with a request tells onSuccess which step answered. A
 * checked code swaps the code section for the new-password section. A successful reset opens
 * LoginActivity with the account and the new password.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 找回密码：向手机（type "0"）或邮箱（type "1"）发送验证码，校验后设置新密码，再回到登录页
 */
public class FindPasswordActivity extends SimpleActivity implements LoadRequesHandlerCallBack {

	private EditText codeEdit, newPswEdit, confirmPswEdit;
	private String findType;
	private BaseLoadRequestHandler requestHandler;

	@Override
	protected void initEvent() {
		((TextView) findViewById(R.id.common_activity_title_textview))
				.setText(ResourceUtils.getString(R.string.main_regist_findpwd_pager_title));
		findViewById(R.id.common_activity_backImage).setOnClickListener(this);

		// "0" shows the phone target; any other value, including null, shows the email target.
		findType = getIntent().getStringExtra("type");
		getTextView(R.id.tv_find_target).setText(preStr(R.string.main_findpsw_code_to) + getIntent().getStringExtra(
				"0".equals(findType) ? InputAccoutMsgActivity.USER_PHONE : InputAccoutMsgActivity.USER_EMAIL));
		codeEdit = (EditText) findViewById(R.id.et_code);
		newPswEdit = (EditText) findViewById(R.id.et_new_psw);
		confirmPswEdit = (EditText) findViewById(R.id.et_confirm_psw);
		findViewById(R.id.tv_request_code).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);

		requestHandler = new BaseLoadRequestHandler(this, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built on every click, back included, because org and account are shared by all three
		// requests.
		Map<String, Object> map = MapUtils.crateMap();
		map.put("org", getIntent().getStringExtra(InputAccoutMsgActivity.ORG));
		map.put("account", getIntent().getStringExtra(InputAccoutMsgActivity.ACCOUNT));
		// Read once here so that the check step and the reset step both send whatever code is in
		// the field at that moment.
		String code = codeEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.common_activity_backImage:
			finish();
			break;
		case R.id.tv_request_code:
			// Requesting a code does not look at the code field; only the type is added.
			map.put("type", findType);
			requestHandler.sendRequest(RequestTask.getUrl("user/sendFindPwdCode"), map,
					MapParamsUtils.callbackTag(1));
			break;
		case R.id.btn_next:
			if (StringUtils.isEmpty(code)) {
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_findpsw_edit_code_hint));
				return;
			}
			map.put("type", findType);
			map.put("code", code);
			requestHandler.sendRequest(RequestTask.getUrl("user/checkFindPwdCode"), map,
					MapParamsUtils.callbackTag(2));
			break;
		case R.id.btn_finish:
			String psw = newPswEdit.getText().toString().trim();
			if (StringUtils.isEmpty(psw)) {
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_findpsw_new_psw_hint));
				return;
			}
			// Both fields are trimmed before they are compared, so surrounding spaces do not cause
			// a mismatch.
			if (!psw.equals(confirmPswEdit.getText().toString().trim())) {
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_findpsw_psw_not_same));
				return;
			}
			// The reset sends the code again together with the password, but without a type.
			map.put("code", code);
			map.put("password", psw);
			requestHandler.sendRequest(RequestTask.getUrl("user/resetPassword"), map,
					MapParamsUtils.callbackTag(3));
			break;
		}
	}

	@Override
	public void onSuccess(Map<String, Object> map, String json) {
		switch (MapParamsUtils.getTag(map)) {
		case 1:
			// Only a result of "1" counts as sent; any other value shows the failure toast.
			if (StringUtils.isEquals(JsonUtils.getKeyResult(json, "result"), "1")) {
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.register_code_success));
			} else {
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.register_code_fail));
			}
			break;
		case 2:// 验证码正确，设置新密码
			findViewById(R.id.ll_code).setVisibility(View.GONE);
			findViewById(R.id.ll_new_psw).setVisibility(View.VISIBLE);
			break;
		case 3:
			ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_findpsw_reset_success));
			// This activity is not finished, so it stays on the back stack beneath the login page.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("account", getIntent().getStringExtra(InputAccoutMsgActivity.ACCOUNT));
			// Re-read and trimmed the same way as when it was sent.
			intent.putExtra("psw", newPswEdit.getText().toString().trim());
			startActivity(intent);
			break;
		}
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_find_password;
	}

}
