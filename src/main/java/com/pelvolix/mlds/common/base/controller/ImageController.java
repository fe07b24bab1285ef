/*
 * Loads cover images through the application's shared imageLoader.
 */
package com.pelvolix.mlds.common.base.controller;

import android.widget.ImageView;

import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.common.utils.ImageLoaderHelper;

/**
 * 封面图片
 */
public class ImageController {

	/** 加载封面，加载中、无地址和失败时显示 defaultRes */
	public static void loadingCoverUrl(ImageView imageView, String url, int defaultRes) {
		// The same defaultRes is passed for all three states, so a cover that is loading, has no
		// url or failed looks the same.
		ZXYApplication.imageLoader.displayImage(url, imageView,
				ImageLoaderHelper.configDisplay(defaultRes, defaultRes, defaultRes));
	}
}
