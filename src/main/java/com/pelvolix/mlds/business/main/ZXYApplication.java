/*
 * Application subclass that runs one-time process setup and keeps login, skin and feature-toggle
 * values in static fields shared across the app. onCreate records the context, initialises the
 * image loader, opens the LitePal database, reads the version name, starts the Vitamio decoder and
 * registers a locale receiver that wipes the document cache and ends the process. The static
 * getters fill the organisation, user id and referer fields from the last stored UserBean row
 * whenever those fields are empty. So a caller that resets a field to empty forces the next getter
 * call to reload it.
 */
package com.pelvolix.mlds.business.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.gensee.common.GenseeConfig;
import com.pelvolix.mlds.business.main.controller.FragmentController;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.common.base.activity.BaseActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.bean.project.ProjectConfigBean;
import com.pelvolix.mlds.common.constant.GlobalConstants;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.CrashHandler;
import com.pelvolix.mlds.common.utils.FileUtils;
import com.pelvolix.mlds.common.utils.ImageLoaderHelper;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class ZXYApplication extends LitePalApplication {


	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	public static DisplayImageOptions circleOptions;

	public static List<String> selectPathList = new ArrayList<String>();
	public static Context mContext;

	/**
	 * Installed version name, or "1.0" when the package lookup fails.
	 */
	public String localVersionName;

	public static boolean isRefresh;

	/** 机构 */
	public static String org_name;

	/**
	 * Cached header line built by getReferer; while it is empty, the next call rereads the
	 * database.
	 */
	public static String referer = "";

	/**
	 * Same referer as above but without the "Referer:" prefix; it is also reloaded whenever it is
	 * empty.
	 */
	public static String refererValue = "";

	public static String user_id;



	/**
	 * Set in onCreate to this app's own resources and package name.
	 */
	public static Resources skinResources;
	public static String skinPackageName;

	public static String login_name;


	public static boolean isHideLoginOrg;// 是否隐藏登录机构

	public static boolean isCanNotEditLoginOrg = false;// 登录机构是否不可编辑   默认可以编辑

	public static boolean isHideFindPwdOrg = false;// 找回密码机构是否隐藏  默认不隐藏
	public static boolean isCanNotEditFindPwdOrg = false;// 找回密码机构是否可以编辑  默认可以编辑

	public static boolean isHideIndex = false;// 是都显示首页  默认显示

	public static boolean isHideShare = false;// 是否隐藏分享  默认显示

	public static boolean isHideCheckUpdate = false;// 是否隐藏检查更新  默认显示

	public static boolean isHideInternational = false;// 是否隐藏国际化  默认不隐藏

	public static boolean isDefineAbout =false;//是否定制关于内容  默认是不定制

	/**
	 * Set true in onCreate only when at least one ProjectConfigBean row is stored; it is never
	 * reset here.
	 */
	public static boolean isOpenProjectConfig =false;

	public void onCreate() {
		super.onCreate();

		skinResources = this.getContext().getResources();
		skinPackageName = this.getContext().getPackageName();
		GenseeConfig.thirdCertificationAuth = false;

		// Must be assigned before initImageLoader, which passes mContext to the loader
		// configuration.
		mContext = this;
		initImageLoader();

		 // LitePal call that opens the database, creating or upgrading its tables, before the
		 // DataSupport query at the end of onCreate.
		 Connector.getDatabase();

		try {
			localVersionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			localVersionName = "1.0";
			e.printStackTrace();
		}


		 MobclickAgent.setDebugMode(true);

		//加载解码器
		try {
			// A decoder setup failure is only logged, so startup continues without the decoder.
			Vitamio.initialize(getApplicationContext());
		} catch (Exception e){
			e.printStackTrace();
		}

		//系统语言change广播
		BroadcastReceiver mBroadcastReceiver = new LocaleChangeReceiver();
		registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

		//存在项目配置时启用
		ProjectConfigBean configBean = DataSupport.findLast(ProjectConfigBean.class);
		if (configBean!=null){
			isOpenProjectConfig =true;
		}

	}
	/**
	 * Receiver that forces a fresh start on a locale change so the new language takes effect. It
	 * does nothing when the language switch feature is hidden.
	 */
	public class LocaleChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//FragmentController.instance=null时候，意味着下次进主页会重置页面，这样切换语言就有效
			if(!isHideInternational&&intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)){
				try {
					// Nulling the controller singleton makes the next visit to the main screen
					// rebuild its pages.
					FragmentController.instance=null;

					//清理课件缓存
					File file = new File(GlobalConstants.saveDocCarchFileDir());
					if(file.exists()){
						FileUtils.deleteFile(file);
					}

					//设置退出作为标志
					PreferencesDB.getInstance().setIsExitAPP(true);

					//关闭全部Activity
					List<Activity> activitys = BaseActivity.activities;
					if (!ListUtils.isEmpty(activitys)){
						for (Activity activity:activitys) {
							ActivityUtils.finishActivity(activity);
						}
					}

					//关闭主页
					ActivityUtils.finishActivity(MainActivity.mContext);
					//关闭整个应用进程
					System.exit(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Loads the secondary dex files for the base context before any of their classes are
		// needed.
		MultiDex.install(base);
	}

	protected void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderHelper.configImageLoader(mContext));
		options = ImageLoaderHelper.configDisplay();
	}

	private void setCrashHandler() {
		// 在Application中设置
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
	}

	/**
	 * Returns the cached organisation. If it or the user id is empty, both are reloaded from the
	 * last stored UserBean. With no stored user, findLast yields null, the resulting exception is
	 * logged, and the empty or null value is returned.
	 */
	public static String getLogin_Org() {
		if (StringUtils.isEmpty(org_name) || StringUtils.isEmpty(user_id)){
			try {
				UserBean bean =  DataSupport.findLast(UserBean.class);
				org_name = bean.getLogin_org();
				user_id = bean.getMy_id();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return org_name;
	}

	/**
	 * Same lazy reload as getLogin_Org, but returns the user id.
	 */
	public static String getUserId_2() {
		if (StringUtils.isEmpty(org_name) || StringUtils.isEmpty(user_id)){
			try {
				UserBean bean =  DataSupport.findLast(UserBean.class);
				org_name = bean.getLogin_org();
				user_id = bean.getMy_id();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user_id;
	}

	/**
	 * Builds a header line from the stored user's referer: a stored value r gives "Referer:" + r +
	 * CRLF. The result is cached until the field is reset to empty.
	 */
	public static String getReferer() {
		if (StringUtils.isEmpty(referer)){
			try {
				UserBean bean =  DataSupport.findLast(UserBean.class);
				referer = "Referer:"+bean.getReferer()+"\r\n";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return referer;
	}

	/**
	 * Like getReferer but without the prefix: the stored value followed by CRLF.
	 */
	public static String getRefererValue() {
		if (StringUtils.isEmpty(refererValue)){
			try {
				UserBean bean =  DataSupport.findLast(UserBean.class);
				refererValue = bean.getReferer()+"\r\n";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return refererValue;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
