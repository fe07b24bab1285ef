/*
 * Login screen that restores cached branding and credentials, then hands typed credentials to
 * LoginHandler. onCreate shows the logo from the last LoginPageConfigBean and reads the isReLogin,
 * id and type extras. initView then wires the fields, prefills them from the last UserBean, builds
 * optional footer links and registers a connectivity receiver. It finishes by creating a
 * LoginOrgHandler. The receiver creates that handler again on reconnect only while the static
 * isFirstQuestConfig is false and no site address is stored. getId and getType expose the launch
 * extras to other code.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.main.bean.LoginParams;
import com.pelvolix.mlds.business.main.controller.LoginHandler;
import com.pelvolix.mlds.business.main.controller.LoginOrgHandler;
import com.pelvolix.mlds.business.main.controller.ProjectCofigController;
import com.pelvolix.mlds.common.base.activity.BaseActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.bean.project.LoginPageConfigBean;
import com.pelvolix.mlds.common.base.bean.project.LoginSiteNameBean;
import com.pelvolix.mlds.common.base.bean.project.LoginVersionInfoBean;
import com.pelvolix.mlds.common.myview.button.MyOnFocusChangeListener;
import com.pelvolix.mlds.common.myview.button.MyTextSwitcher;
import com.pelvolix.mlds.common.myview.view.EmojiFilter;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.AnimUtils;
import com.pelvolix.mlds.common.utils.ImageLoaderHelper;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.receiver.NetWorkReceiver;

import java.util.List;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText userAccount;
	private EditText userPassWord;
	private ImageView delAccountbtn;
	private ImageView delPassWordbtn;
	private LinearLayout projectAutoLayout;
	private TextView tel,tv_findpwd,tv_register;
	private Button loginBtn;
	/**
	 * Static, so it is shared across instances; onCreate sets it true, and the network receiver
	 * retries LoginOrgHandler only when it is false.
	 */
	public static boolean isFirstQuestConfig;
	private ImageView loginLogo;
	/**
	 * These "" defaults are overwritten by getStringExtra, which yields null when the extra is
	 * absent.
	 */
	private String id = "";
	private String type= "";	
	private boolean isReLogin;
	private String orgName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_login);

		isFirstQuestConfig = true;
		loginLogo = (ImageView) findViewById(R.id.login);
		LoginPageConfigBean mLoginPageConfigBean = DataSupport
				.findLast(LoginPageConfigBean.class);
		// With no cached config the bundled logo is shown; the same drawable serves as
		// placeholder, error and empty image.
		if (mLoginPageConfigBean != null) {
			ZXYApplication.imageLoader.displayImage(
					mLoginPageConfigBean.getLogin_logo(), loginLogo,
					ImageLoaderHelper.configDisplay(R.drawable.main_login_logo,
							R.drawable.main_login_logo,
							R.drawable.main_login_logo));
		} else {
			loginLogo.setImageResource(R.drawable.main_login_logo);
		}
		AnimUtils.enlarge(this, loginLogo);
		Intent mIntent = getIntent();
		if(mIntent!=null){
			isReLogin = mIntent.getBooleanExtra("isReLogin", false);
			id = mIntent.getStringExtra("id");
			type = mIntent.getStringExtra("type");
		}
		// initView must run first, because initProperty reads the text that initView may prefill
		// from UserBean.
		initView();
		initProperty();

		// A failure here is only printed, so the screen stays usable.
		try {
			new LoginOrgHandler(this, loadDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The View argument is unused; the credentials are gathered fresh on every call.
	 */
	public void startLogin(View v) {
		new LoginHandler(this, loadDialog, getLoginParams());
	}

	private LoginParams getLoginParams() {

		// If reading the build fields throws, the device model and OS version are sent as "".
		String model = "";
		String sysOs = "";
		try {
			model = android.os.Build.MODEL;
			sysOs = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the newest LoginSiteNameBean row, or "" when none is stored, and keeps it in
		// orgName.
		LoginSiteNameBean siteNameBean = DataSupport.findLast(LoginSiteNameBean.class);
		orgName = siteNameBean == null ? "" : siteNameBean.getSiteName();
		return new LoginParams(orgName, userAccount.getText().toString().trim(),
				userPassWord.getText().toString().trim(), model, sysOs);

	}

	private void initView() {
		loginBtn = (Button) findViewById(R.id.loginBtn);
		userAccount = (EditText) findViewById(R.id.user_account_edit);
		userPassWord = (EditText) findViewById(R.id.user_password_edit);
		delAccountbtn = (ImageView) findViewById(R.id.del_account_btn);
		delPassWordbtn = (ImageView) findViewById(R.id.del_password_btn);
		tel = (TextView) findViewById(R.id.hotline);

		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		tv_register = (TextView) findViewById(R.id.tv_register);
        projectAutoLayout =(LinearLayout) findViewById(R.id.projectAutoLayout);
		EmojiFilter.filtEmojiEditText(this,userAccount);
		EmojiFilter.filtEmojiEditText(this,userPassWord);

		delAccountbtn.setOnClickListener(this);
		delPassWordbtn.setOnClickListener(this);
		tel.setOnClickListener(this);
		
		// On a re-login the project configuration is reapplied before the listeners and prefill
		// below.
		if (isReLogin) {
			ProjectCofigController.setProjectConfig();
		}

		// MyTextSwitcher and the watcher below both react to edits; the second one also drives the
		// login button colour.
		userAccount.addTextChangedListener(new MyTextSwitcher(delAccountbtn,
				userAccount));
		userPassWord.addTextChangedListener(new MyTextSwitcher(delPassWordbtn,
				userPassWord));

		userAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() != 0) {
					delAccountbtn.setVisibility(View.VISIBLE);
				} else {
					delAccountbtn.setVisibility(View.GONE);
				}
				// This is the same enable rule as initProperty: both trimmed fields must be
				// non-empty for full white.
				if (s.toString().trim().length() != 0
						&& userPassWord.getText().toString().trim().length() != 0) {
					loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					loginBtn.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});
		userPassWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().trim().length() != 0) {
					delPassWordbtn.setVisibility(View.VISIBLE);
				} else {
					delPassWordbtn.setVisibility(View.GONE);
				}
				if (s.toString().trim().length() != 0
						&& userAccount.getText().toString().trim().length() != 0) {
					loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					loginBtn.setTextColor(Color.parseColor("#5FFFFFFF"));
				}
			}
		});
		userAccount.setOnFocusChangeListener(new MyOnFocusChangeListener(
				delAccountbtn, userAccount));
		userPassWord.setOnFocusChangeListener(new MyOnFocusChangeListener(
				delPassWordbtn, userPassWord));
		UserBean userBean =   DataSupport.findLast(UserBean.class);
		if (userBean!=null) {
			userAccount.setText(userBean.getLogin_name());
			userPassWord.setText(userBean.getPassword());
		}
		delAccountbtn.setVisibility(View.GONE);
		delPassWordbtn.setVisibility(View.GONE);

		tv_findpwd.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		
		// Swaps the fixed company and hotline footer for one TextView per stored
		// LoginVersionInfoBean.
		if (ZXYApplication.isDefineAbout) {
			findViewById(R.id.company_name1).setVisibility(View.GONE);
			findViewById(R.id.company_name).setVisibility(View.GONE);
			findViewById(R.id.hotline).setVisibility(View.GONE);
			projectAutoLayout.setVisibility(View.VISIBLE);
			LoginPageConfigBean mLoginPageConfigBean =   DataSupport.findLast(LoginPageConfigBean.class);
			List<LoginVersionInfoBean> mList = DataSupport.findAll(LoginVersionInfoBean.class);
			if (!ListUtils.isEmpty(mList)) {
				for(final LoginVersionInfoBean bean:mList){
					TextView view = new TextView(this);
					view.setText(bean.getName());
					view.setPadding(0, 10, 0, 10);
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
					view.setTextColor(ResourceUtils.getColor(R.color.login_config_info_bottom));
					// A null config or alignment "0" centres the text. Otherwise the left padding
					// is half the screen width minus 200 px, e.g. 1080/2−200 = 340.
					if(mLoginPageConfigBean==null||mLoginPageConfigBean.getVersionInfo_TextAligment().equals("0")){
						view.setGravity(Gravity.CENTER_HORIZONTAL);
					}else{
						view.setPadding(PhoneUtils.getScreenWidth(this)/2-200, 10, 0, 10);
						view.setGravity(Gravity.LEFT);
					}
					if (!bean.getType().equals("0")) {
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (bean.getType().equals("1")) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:" + bean.getValue()));
									startActivity(intent);
								}else if(bean.getType().equals("2")){
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("http://"+bean.getValue()));
									startActivity(intent);
								}
							}
						});
					}
					projectAutoLayout.addView(view);
				}
			}
		}
		
		// Registered on every onCreate through initView and unregistered in onDestroy, so the two
		// calls stay paired.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, mFilter);
	}
	private NetWorkReceiver networkReceiver = new NetWorkReceiver() {

		@Override
		public void netWorkDisConnected() {
		}

		@Override
		public void netWorkConnected() {
			// The retry runs only after the first config request and only while no site address is
			// stored.
			if (!LoginActivity.isFirstQuestConfig&&StringUtils.isEmpty(PreferencesDB.getInstance().getMlds())) {
				try {
					new LoginOrgHandler(LoginActivity.this, loadDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the account and psw extras replace
		// the field contents.
		setIntent(intent);
		userAccount.setText(getIntent().getStringExtra("account"));
		userPassWord.setText(getIntent().getStringExtra("psw"));

	}

	private void initProperty() {
		if (userAccount.getText().toString().trim().length() != 0
				&& userPassWord.getText().toString().trim().length() != 0) {
			loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			loginBtn.setTextColor(Color.parseColor("#5FFFFFFF"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del_account_btn:
			userAccount.setText("");
			break;
		case R.id.del_password_btn:
			userPassWord.setText("");
			break;
		// Places a call to the number held in a string resource using ACTION_CALL.
		case R.id.hotline:
			Intent intent = new Intent();    
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+ResourceUtils.getString(R.string.mian_login_company_line_txt1)));
            startActivity(intent);
			break;
		case R.id.tv_findpwd:
			Intent findIntent =new Intent(this,InputAccoutMsgActivity.class);
			startActivity(findIntent);
			break;
		case R.id.tv_register:
			Intent registerIntent =new Intent(this,RegisterNewActivity.class);
			startActivity(registerIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both branches finish the activity and end the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isReLogin) {
				ActivityUtils.finishActivity(this);
				System.exit(0);
			} else {
				ActivityUtils.finishActivity(this);
				System.exit(0);
			}
		}
		// Returns true for back, so the default back handling never runs.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// For request 101 with RESULT_OK, the returned phone and password fill the fields; the
		// "org" value is read but not kept.
		case 101:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					data.getStringExtra("org");
					String phone = data.getStringExtra("phone");
					String password = data.getStringExtra("password");
					userAccount.setText(phone);
					userPassWord.setText(password);
				}
			}

			break;
		}
	}

	/**
	 * Returns the extra read in onCreate, which may be null when it was absent.
	 */
	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}

}
