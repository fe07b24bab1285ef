/*
 * Builds Universal Image Loader settings; every DisplayImageOptions here comes from builder(), so
 * all of them cache in memory and on disk, with optional placeholder drawables and rounded
 * corners.
 */
package com.pelvolix.mlds.common.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader 的配置
 */
public class ImageLoaderHelper {

	public static ImageLoaderConfiguration configImageLoader(Context context) {
		// The default options carry no placeholders; options passed per display call take their
		// place.
		return new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(configDisplay()).build();
	}

	public static DisplayImageOptions configDisplay() {
		return builder().build();
	}

	/**
	 * Resource ids shown while loading, for an empty or null uri, and on failure.
	 */
	public static DisplayImageOptions configDisplay(int loadingRes, int emptyRes, int failRes) {
		return builder().showImageOnLoading(loadingRes).showImageForEmptyUri(emptyRes).showImageOnFail(failRes).build();
	}

	public static DisplayImageOptions configDisplay(int loadingRes, int emptyRes, int failRes, int roundPx) {
		// roundPx is the corner radius in pixels.
		return builder().showImageOnLoading(loadingRes).showImageForEmptyUri(emptyRes).showImageOnFail(failRes)
				.displayer(new RoundedBitmapDisplayer(roundPx)).build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}
}
