/*
 * Keeps a process-wide list of in-memory images waiting to be uploaded, and decodes image files
 * into entries for it.
 */
package com.pelvolix.mlds.business.community.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvolix.mlds.business.community.bean.UploadBitmapBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传图片列表
 */
public class UploadBitmap {

	/**
	 * Static, so one list is shared by every caller. copy only builds an entry and does not add it
	 * to this list.
	 */
	public static List<UploadBitmapBean> bmp = new ArrayList<UploadBitmapBean>();

	/** 把图片文件读进内存，读不出时返回 null */
	public static UploadBitmapBean copy(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : new UploadBitmapBean(bitmap);
	}
}
