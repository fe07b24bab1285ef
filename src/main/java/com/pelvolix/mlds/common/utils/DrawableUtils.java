/*
 * Tells whether an ImageView shows nothing or still shows the "no map" placeholder, by comparing
 * ConstantStates, which drawables from the same resource normally share.
 */
package com.pelvolix.mlds.common.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.gdltax.mlds.business.main.R;

public class DrawableUtils {

	/** 场地图是否仍是"暂无场地图"的占位图(未加载到图片) */
	public static boolean equalsByAddress(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable == null || drawable.getConstantState() != null && drawable.getConstantState()
				.equals(ResourceUtils.getDrawable(R.drawable.train_pic_no_map).getConstantState());
	}
}
