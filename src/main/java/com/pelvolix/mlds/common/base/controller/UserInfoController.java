/*
 * Loads user avatars through the application's shared imageLoader, the same path ImageController
 * uses for covers but with a fixed default image.
 */
package com.pelvolix.mlds.common.base.controller;

import android.widget.ImageView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.common.utils.ImageLoaderHelper;

/**
 * 用户头像
 */
public class UserInfoController {

	/** 加载头像，加载中、无地址和失败时显示默认头像 */
	public static void loadingUserInfoUrl(ImageView imageView, String url) {
		ZXYApplication.imageLoader.displayImage(url, imageView, ImageLoaderHelper.configDisplay(
				R.drawable.default_user, R.drawable.default_user, R.drawable.default_user));
	}
}
