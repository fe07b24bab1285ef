/*
 * Plain Button with only the XML-inflation constructor, so it can be used in layouts but not built
 * from code with just a context.
 */
package com.pelvolix.mlds.common.base.model.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 可换肤的按钮（没有换肤引擎，就是普通按钮）
 */
public class SkinButton extends Button {

	public SkinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
