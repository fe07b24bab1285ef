/*
 * Plain ImageView that, like SkinButton, only offers the constructor layouts use when inflating.
 */
package com.pelvolix.mlds.common.base.model.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可换肤的图片（没有换肤引擎，就是普通图片）
 */
public class SkinImageView extends ImageView {

	public SkinImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
