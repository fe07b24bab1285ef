/*
 * Collects an organisation and an account name to start password recovery, then looks up which
 * contact details the server holds for that account. Tapping next checks the network and that the
 * account is non-empty. When the stored type is "a" it first calls user/loadSiteAddr and saves the
 * returned siteAddr; otherwise it calls user/detectUserInfo directly. The detect response decides
 * whether the user goes to a chooser screen, to a single phone or email recovery screen, or gets a
 * toast. strOrg and strAccount are captured on click and read again by the chained request.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.main.bean.AccountMsgBean;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.base.bean.project.GetPasswordSiteNameBean;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import org.litepal.crud.DataSupport;

public class InputAccoutMsgActivity extends SimpleActivity {

	private EditText orgEdit, accountEdit;
	private ImageView back;
	private Button btn_next;
	/**
	 * Set only in onClick and read later by setRequestDetectUserInfo, including when it is reached
	 * from mldsHandler after the site-address request finishes.
	 */
	private String strOrg, strAccount;

	/**
	 * Intent extra keys that the next screens receive; each screen is sent only the phone or email
	 * keys its branch fills.
	 */
	public static final String ACCOUNT = "account";
	public static final String ORG = "org";
	public static final String USER_PHONE = "user_phone";
	public static final String USER_EMAIL = "user_email";
	public static final String COMPANY_ID = "company_id";
	/**
	 * Handles the loadSiteAddr request; case 3 treats msg.obj as the JSON response string and only
	 * then chains to the detect request, so the detect call runs after siteAddr is saved.
	 */
	Handler mldsHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				loadDialog.loadHint(ResourceUtils.getString(R.string.main_login_loading_txt));
				loadDialog.loadDialogShow();
				break;

			case 3:
				loadDialog.loadDialogDismiss();
				// If reading siteAddr throws, the trace is printed and the detect request is still
				// sent with whatever address preferences already held.
				try {
					PreferencesDB.getInstance().setMlds(JsonUtils.getKeyResult((String) msg.obj, "siteAddr"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				setRequestDetectUserInfo();
				break;

			case 8:
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.request_timeout_error));
				loadDialog.loadDialogDismiss();
				break;

			case 4:
				loadDialog.loadDialogDismiss();
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
				break;

			case 7:
				loadDialog.loadDialogDismiss();
				// Case 7 expects msg.obj to be a BaseJson and shows its server message.
				ToastUtils.show(mContext, ((BaseJson) msg.obj).getMsg());
				break;

			}

			return true;
		}
	});

	@Override
	protected void initEvent() {
		orgEdit = (EditText) findViewById(R.id.orgEdit);
		accountEdit = (EditText) findViewById(R.id.accountEdit);
		btn_next = (Button) findViewById(R.id.btn_next);
		((TextView) findViewById(R.id.common_activity_title_textview))
				.setText(ResourceUtils.getString(R.string.main_regist_findpwd_pager_title));
		back = (ImageView) findViewById(R.id.common_activity_backImage);
		btn_next.setOnClickListener(this);
		back.setOnClickListener(this);

		// Starts dimmed because both fields are empty; the colour is only a hint, since onClick
		// does not check it.
		btn_next.setTextColor(Color.parseColor("#5FFFFFFF"));
		orgEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both values are trimmed, so "  " counts as empty; the account watcher mirrors
				// this check so editing either field updates the colour.
				if (s.toString().trim().length() != 0 && accountEdit.getText().toString().trim().length() != 0) {
					btn_next.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					btn_next.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});

		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() != 0 && orgEdit.getText().toString().trim().length() != 0) {
					btn_next.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					btn_next.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});

		// When the layout is hidden, orgEdit still supplies strOrg, usually empty.
		if (ZXYApplication.isHideFindPwdOrg) {
			findViewById(R.id.user_org_layout).setVisibility(View.GONE);
		}

		// Makes the organisation read-only, prefilled from the newest GetPasswordSiteNameBean row
		// or, if none exists, from a default string resource.
		if (ZXYApplication.isCanNotEditFindPwdOrg) {

			orgEdit.setFocusable(false);
			orgEdit.setClickable(false);

			GetPasswordSiteNameBean bean = DataSupport.findLast(GetPasswordSiteNameBean.class);

			if (bean != null) {
				orgEdit.setText(bean.getSiteName());
			} else {
				orgEdit.setText(ResourceUtils.getString(R.string.main_login_agency_name));
			}
		}

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {

		case R.id.common_activity_backImage:

			finish();

			break;

		case R.id.btn_next:

			// The network is checked before the fields are read, so an offline tap leaves strOrg
			// and strAccount unchanged.
			if (!PhoneUtils.isNetworkOk(mContext)) {
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.common_network_wrong));
				return;
			}

			strOrg = orgEdit.getText().toString().trim();
			strAccount = accountEdit.getText().toString().trim();
			// Only the account is required; an empty organisation is still sent.
			if (StringUtils.isEmpty(strAccount)) {
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_account_empty));
				return;
			}

			// The "a" path needs the site address first; the request URL comes from getAUrl,
			// whereas the detect call uses getUrl.
			if (PreferencesDB.getInstance().getType().equals("a")) {

				RequestTask.task(RequestTask.getAUrl("user/loadSiteAddr"), RequestParams.get_LOGIN_MLDS(strOrg),
						mldsHandler);
			} else {

				setRequestDetectUserInfo();
			}

			break;

		}

	}

	/**
	 * 检测用户信息
	 */
	private void setRequestDetectUserInfo() {

		RequestTask.task(RequestTask.getUrl("user/detectUserInfo"), RequestParams.getDetectUserInfo(strOrg, strAccount),
				detectUserInfoHandler);
	}

	/**
	 * Parses the AccountMsgBean and routes on which of mobile and email are present; null and ""
	 * both count as absent.
	 */
	Handler detectUserInfoHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				loadDialog.loadHint(ResourceUtils.getString(R.string.main_login_loading_txt));
				loadDialog.loadDialogShow();
				break;

			case 3:

				loadDialog.loadDialogDismiss();
				AccountMsgBean mAccountMsgBean = JsonUtils.parseToObjectBean((String) msg.obj, AccountMsgBean.class);
				String company_id = mAccountMsgBean.getCompany_id();
				String phone = mAccountMsgBean.getMobile();
				String email = mAccountMsgBean.getEmail();

				// Example: mobile "138…" with email "" skips this branch and takes the next one
				// with type "0"; mobile null with email "a@b" takes type "1"; both present goes to
				// the chooser.
				if (phone != null && !"".equalsIgnoreCase(phone) && email != null && !"".equalsIgnoreCase(email)) {
					Intent intent = new Intent(InputAccoutMsgActivity.this, ChoiceFindPswWayActivity.class);
					intent.putExtra(ORG, strOrg);
					intent.putExtra(ACCOUNT, strAccount);
					intent.putExtra(USER_PHONE, phone);
					intent.putExtra(USER_EMAIL, email);
					intent.putExtra(COMPANY_ID, company_id);
					startActivity(intent);
					// These branches return true directly, skipping the break below.
					return true;
				} else if (phone != null && !"".equalsIgnoreCase(phone)) {
					Intent intent = new Intent(InputAccoutMsgActivity.this, FindPasswordActivity.class);
					intent.putExtra(ORG, strOrg);
					intent.putExtra(ACCOUNT, strAccount);
					intent.putExtra(COMPANY_ID, company_id);
					intent.putExtra(USER_PHONE, phone);
					intent.putExtra("type", "0");
					startActivity(intent);
					return true;
				} else if (email != null && !"".equalsIgnoreCase(email)) {
					Intent intent = new Intent(InputAccoutMsgActivity.this, FindPasswordActivity.class);
					intent.putExtra(ORG, strOrg);
					intent.putExtra(ACCOUNT, strAccount);
					intent.putExtra(COMPANY_ID, company_id);
					intent.putExtra(USER_EMAIL, email);
					intent.putExtra("type", "1");
					startActivity(intent);
					return true;
				} else {
					// Reached when the account has neither a phone nor an email.
					ToastUtils.show(InputAccoutMsgActivity.this,
							getString(R.string.main_findpsw_no_email_and_phone));
				}

				break;

			case 8:
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.request_timeout_error));
				loadDialog.loadDialogDismiss();
				break;

			case 4:
				loadDialog.loadDialogDismiss();
				ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
				break;

			case 7:
				loadDialog.loadDialogDismiss();
				ToastUtils.show(mContext, ((BaseJson) msg.obj).getMsg());
				break;

			}

			return false;
		}
	});

	@Override
	public SimpleControllerImpl getController() {
		// This screen issues its requests directly through RequestTask rather than through a
		// controller.
		return null;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_inputaccoutmsg;
	}

}
