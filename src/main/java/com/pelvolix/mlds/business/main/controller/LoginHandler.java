/*
 * Runs one login attempt for an activity: the constructor prepares the load dialog, then validates
 * the credentials and sends a login request. Responses come back as Messages to loginHandler. Code
 * 1 shows the dialog, 3 carries the JSON of a successful login, 7 a BaseJson with a server
 * message, and 8 signals a timeout. On success the stored user row, the shared static login fields
 * and the organisation history are replaced or updated, then the next screen is opened.
 */
package com.pelvolix.mlds.business.main.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.main.bean.HistoryOrgBean;
import com.pelvolix.mlds.business.main.bean.LoginParams;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.main.view.UserInfoActivity;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.LogUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class LoginHandler {

	private Activity context;
	private LoginParams loginParams;
	private BaseLoadDialog loadDialog;

	/**
	 * Handler for a site address lookup: on code 3 it stores siteAddr from the JSON as the site
	 * address in preferences, then starts the login request. Failures and timeouts only dismiss
	 * the dialog and show a toast.
	 */
	Handler mldsHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {// 请求开始
				loadDialog.loadHint(ResourceUtils.getString(R.string.main_login_loading_txt));
				loadDialog.loadDialogShow();
			}
				break;
			case 3: {// 请求成功
				loadDialog.loadDialogDismiss();
				String json = (String) msg.obj;
				try {
					PreferencesDB.getInstance().setMlds(JsonUtils.getKeyResult(json, "siteAddr"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestLogin();
			}
				break;
			case 4: {// 请求失败提示
				loadDialog.loadDialogDismiss();
				ToastUtils.show(context, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
			}
				break;
			case 7: {
				loadDialog.loadDialogDismiss();
				BaseJson baseJson = (BaseJson) msg.obj;
				ToastUtils.show(context, baseJson.getMsg());
			}
				break;
			case 8: {// 请求超时
				ToastUtils.show(context, ResourceUtils.getString(R.string.request_timeout_error));
				loadDialog.loadDialogDismiss();
			}
				break;
			default:
				break;
			}
			return true;
		}
	});

	@SuppressWarnings("deprecation")
	Handler loginHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {// 请求开始
				loadDialog.loadHint(ResourceUtils.getString(R.string.main_login_loading_txt));
				loadDialog.loadDialogShow();
			}
				break;
			case 3:{// 请求成功
				// For non-empty JSON, loginSuccess dismisses the dialog after the user row is
				// saved.
				loginSuccess((String) msg.obj);
			}
				break;
			// A plain failure only dismisses the dialog, with no toast.
			case 4: {
				loadDialog.loadDialogDismiss();
			}
				break;
			case 7: {
				loadDialog.loadDialogDismiss();
				BaseJson baseJson = (BaseJson) msg.obj;
				ToastUtils.show(context, baseJson.getMsg());
			}
				break;
			case 8: {// 请求超时
				ToastUtils.show(context, ResourceUtils.getString(R.string.request_timeout_error));
				loadDialog.loadDialogDismiss();
			}
				break;
			default:
				break;
			}
			return true;
		}
	});

	public LoginHandler(Activity activity, BaseLoadDialog loadDialog, LoginParams loginParams) {
		this.context = activity;
		this.loginParams = loginParams;
		this.loadDialog = loadDialog;
		LogUtils.getLogger().d("--->机构=="+loginParams.toString());
		// The dialog is created before the request is sent, since both handlers show and dismiss
		// it.
		loadDialog.createLoadDialog(activity);
		startRequest();
	}

	private void startRequest() {
			requestLogin();
	}


	/**
	 *  请求用户登录数据
	 */
	private void requestLogin() {
		if (verifyLogin()) {
			Map<String, Object> map = RequestParams.get_LOGIN(loginParams.getOrg(), loginParams.getName(), loginParams.getPwd(), loginParams.getModel(), loginParams.getRelease());
			sendRequest(map);
			// Runs after sendRequest, even when sendRequest returned early for lack of network.
			PreferencesDB.getInstance().setBaiduPush(false);
		}
	}

	private void sendRequest(Map<String, Object> map) {
		if (!PhoneUtils.isNetworkOk(context)) {
			ToastUtils.show(context, ResourceUtils.getString(R.string.common_network_wrong));
			return;
		}
		// Requests from the login screen go through taskLogin; any other calling activity uses the
		// generic task call.
		if (context instanceof LoginActivity){
			RequestTask.taskLogin(RequestTask.getUrl("user/login"), map, loginHandler);
		} else {
			RequestTask.task(RequestTask.getUrl("user/login"), map, loginHandler);
		}
	}


	/*
	 * 验证登录数据
	 * */
	private boolean verifyLogin() {
		// The name is checked before the password, so at most one toast is shown per attempt.
		if (StringUtils.isEmpty(loginParams.getName()) || loginParams.getName().length() <= 0) {
			ToastUtils.show(context, ResourceUtils.getString(R.string.login_verify_empy_user_name));
			return false;
		} else if (StringUtils.isEmpty(loginParams.getPwd()) || loginParams.getPwd().length() <= 0) {
			ToastUtils.show(context, ResourceUtils.getString(R.string.login_verify_empy_pwd));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 登录成功后
	 * @param json
	 * */
	private void loginSuccess(String json){

		// For an empty response, nothing is parsed or saved.
		if(StringUtils.isEmpty(json)){
			return;
		}
		UserBean mUserBean = JsonUtils.parseToObjectBean(json, UserBean.class);
		mUserBean.setLogin_org(loginParams.getOrg());
		mUserBean.setLogin_name(loginParams.getName());
		mUserBean.setPassword(loginParams.getPwd());

		// Completes skin values that lack ".apk": a URL u becomes u + "/android.apk" and a name n
		// becomes n + ".apk". Values already containing ".apk" stay as they are.
		if (!StringUtils.isEmpty(mUserBean.getSkin_url())
				&& !mUserBean.getSkin_url().contains(".apk")) {
			mUserBean.setSkin_url(mUserBean.getSkin_url() + "/android.apk");
		}
		if (!StringUtils.isEmpty(mUserBean.getSkin_name())
				&& !mUserBean.getSkin_name().contains(".apk")) {
			mUserBean.setSkin_name(mUserBean.getSkin_name() + ".apk");
		}

		// Deleting every stored user first leaves only this row, so ZXYApplication's findLast
		// lookups return the user who just logged in.
		DataSupport.deleteAll(UserBean.class);
		mUserBean.save();

		// 更新 组织机构名称、用户id和用户名, 清空上一个用户的 Referer
		ZXYApplication.org_name = mUserBean.getLogin_org();
		ZXYApplication.user_id = mUserBean.getMy_id();
		ZXYApplication.login_name = mUserBean.getLogin_name();
		// Emptying the referer fields makes the next getReferer or getRefererValue call rebuild
		// them from the new row.
		ZXYApplication.referer = ZXYApplication.refererValue = "";

		loadDialog.loadDialogDismiss();

		saveHistoryLogOrg();

		// "0" opens the profile screen with the user bean and leaves this activity open. Any other
		// value opens the main screen with the incoming intent's data and finishes this activity.
		if(StringUtils.isEquals(mUserBean.getUpdatebasicinfo(), "0")){
			ActivityUtils.startActivity(context, UserInfoActivity.class, mUserBean);
		}else {
			ActivityUtils.startActivityWithData(context, MainActivity.class, context.getIntent().getData());
			ActivityUtils.finishActivity(context);
		}
	}


	private void saveHistoryLogOrg(){
		// Looks up history rows by organisation name. A new name is inserted with the current site
		// address and time, unless the name is empty. For a known name, only the first match has
		// its time refreshed.
		List<HistoryOrgBean> orgBeans = DataSupport.where("name =? ",loginParams.getOrg()).find(HistoryOrgBean.class);
		if (ListUtils.isEmpty(orgBeans)){
			HistoryOrgBean historyOrgBean = new HistoryOrgBean();
			if (!StringUtils.isEmpty(loginParams.getOrg())){
				historyOrgBean.setName(loginParams.getOrg());
				historyOrgBean.setMurl(PreferencesDB.getInstance().getMlds());
				historyOrgBean.setCreateTime(System.currentTimeMillis());
				boolean isSave = historyOrgBean.save();
				LogUtils.getLogger().d("保存历史登录机构成功------>"+isSave);
			}
		} else {
			HistoryOrgBean historyOrgBean = orgBeans.get(0);
			historyOrgBean.setCreateTime(System.currentTimeMillis());
			historyOrgBean.update(historyOrgBean.getId());
		}
	}

}
