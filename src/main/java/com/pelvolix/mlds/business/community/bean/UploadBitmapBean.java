/*
 * Wraps one decoded bitmap kept in memory while it waits to be uploaded.
 */
package com.pelvolix.mlds.business.community.bean;

import android.graphics.Bitmap;

/**
 * 待上传的图片 (内存中的副本)
 */
public class UploadBitmapBean {

	private Bitmap bitmap;

	public UploadBitmapBean(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
