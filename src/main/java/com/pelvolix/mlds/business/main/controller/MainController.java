/*
 * Logs in again in the background with the saved account. On success it replaces the stored user
 * with the fresh one and refreshes the menu. It also flags the app exit.
 */
package com.pelvolix.mlds.business.main.controller;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import org.litepal.crud.DataSupport;

/**
 * 主页控制器：后台自动登录（刷新用户信息和未读消息数）、退出清理
 */
public class MainController {

	private MainActivity activity;
	private UserBean userBean;

	private Handler loginHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 3 && msg.obj != null) {// 请求成功，保存最新的用户信息
				UserBean bean = JsonUtils.parseToObjectBean((String) msg.obj, UserBean.class);
				// Login org, name and password are copied from the saved user so that the new row
				// still holds them for the next login.
				bean.setLogin_org(userBean.getLogin_org());
				bean.setLogin_name(userBean.getLogin_name());
				bean.setPassword(userBean.getPassword());
				// The old row is deleted before the new one is saved, so exactly one UserBean
				// remains.
				DataSupport.deleteAll(UserBean.class);
				bean.save();
				activity.refreshMenu(true);
			}
			return true;
		}
	});

	public MainController(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 用保存的账号重新登录
	 */
	public void LoginContrall(boolean isAutoLogin) {
		// Requires a saved UserBean. It is kept in a field so the handler can copy its login
		// fields later.
		userBean = DataSupport.findLast(UserBean.class);
		RequestTask.task(RequestTask.getUrl("user/login"),
				RequestParams.get_LOGIN(userBean.getLogin_org(), userBean.getLogin_name(),
						userBean.getPassword(), Build.MODEL, Build.VERSION.RELEASE), loginHandler);
	}

	public void exitAppController() {
		PreferencesDB.getInstance().setIsExitAPP(true);
		// Clearing the shared instance makes the next getInstance call create a new one.
		FragmentController.instance = null;
	}
}
