/*
 * Fetches the project configuration from the central server as soon as it is constructed, and
 * stores it locally. The request reports through configHandler. Code 1 shows the loading dialog.
 * Any other code hides the dialog, marks LoginActivity's first config request as done, and then
 * either saves the result or shows a toast. saveConfig replaces each stored config table and then
 * pushes the project switches into ZXYApplication.
 */
package com.pelvolix.mlds.business.main.controller;

import android.os.Handler;
import android.os.Message;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.base.bean.project.GetPasswordSiteNameBean;
import com.pelvolix.mlds.common.base.bean.project.LoginPageConfigBean;
import com.pelvolix.mlds.common.base.bean.project.LoginSiteNameBean;
import com.pelvolix.mlds.common.base.bean.project.LoginVersionInfoBean;
import com.pelvolix.mlds.common.base.bean.project.ProjectConfigBean;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestTask;

import org.litepal.crud.DataSupport;

/**
 * 登录页启动时从中心服务器获取项目配置（机构、站点地址、登录页配置、版本信息）并保存
 */
public class LoginOrgHandler {

	private LoginActivity context;
	private BaseLoadDialog loadDialog;

	/**
	 * Message codes: 1 means started, 3 means success with the JSON string in obj, 4 means
	 * failure, 7 carries a BaseJson whose message is shown, and 8 means timeout. Any other code
	 * only closes the dialog.
	 */
	Handler configHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {// 请求开始
				loadDialog.loadHint(ResourceUtils.getString(R.string.main_login_config_loading_txt));
				loadDialog.loadDialogShow();
				return true;
			}
			loadDialog.loadDialogDismiss();
			// Cleared on every finished outcome, failures included, so the flag records that a
			// request completed, not that it succeeded.
			LoginActivity.isFirstQuestConfig = false;
			switch (msg.what) {
			case 3: // 请求成功
				saveConfig((String) msg.obj);
				break;
			case 4: // 请求失败提示
				ToastUtils.show(context, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
				break;
			case 7:
				ToastUtils.show(context, ((BaseJson) msg.obj).getMsg());
				break;
			case 8: // 请求超时
				ToastUtils.show(context, ResourceUtils.getString(R.string.request_timeout_error));
				break;
			default:
				break;
			}
			return true;
		}
	});

	public LoginOrgHandler(LoginActivity activity, BaseLoadDialog loadDialog) {
		this.context = activity;
		this.loadDialog = loadDialog;
		// The request starts inside the constructor, so loadDialog must be usable before
		// construction ends.
		RequestTask.task(RequestTask.getAUrl("user/projectConfig"), MapUtils.crateMap(), configHandler);
	}

	private void saveConfig(String json) {
		// Each table is emptied before the new data is saved, so only the latest configuration
		// rows remain.
		DataSupport.deleteAll(LoginSiteNameBean.class);
		JsonUtils.parseToObjectBean(json, LoginSiteNameBean.class).save();

		DataSupport.deleteAll(GetPasswordSiteNameBean.class);
		GetPasswordSiteNameBean pwdSiteName = new GetPasswordSiteNameBean();
		pwdSiteName.setSiteName(JsonUtils.getKeyResult(json, "getPasswordSiteName"));
		pwdSiteName.save();

		DataSupport.deleteAll(LoginPageConfigBean.class);
		JsonUtils.parseToObjectBean(JsonUtils.getKeyResult(json, "loginPageConfig"), LoginPageConfigBean.class).save();

		DataSupport.deleteAll(LoginVersionInfoBean.class);
		for (LoginVersionInfoBean bean : JsonUtils.parseToObjectList(JsonUtils.getKeyResult(json, "versionInfo"),
				LoginVersionInfoBean.class)) {
			bean.save();
		}

		DataSupport.deleteAll(ProjectConfigBean.class);
		JsonUtils.parseToObjectBean(JsonUtils.getKeyResult(json, "projectConfig"), ProjectConfigBean.class).save();
		// Must run after ProjectConfigBean is saved, because it reads the last saved row.
		ProjectCofigController.setProjectConfig();

		PreferencesDB.getInstance().setMlds(JsonUtils.getKeyResult(json, "siteAddr"));
		PreferencesDB.getInstance().setType(JsonUtils.getKeyResult(json, "type"));
	}
}
