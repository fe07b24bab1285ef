/*
 * Builds storage paths under one root taken from the LitePal application context.
 */
package com.pelvolix.mlds.common.constant;

import android.content.Context;

import org.litepal.LitePalApplication;

import java.io.File;

/**
 * 全局常量: 当前菜单, 下载与缓存目录(应用的外部文件目录, 没有时用内部文件目录)
 */
public class GlobalConstants {

	/** 当前显示的菜单 fragment 名 */
	public static String CURRENT_FRAGMENT_MANE = "";

	/** 课程文档缓存目录 */
	public static String saveDocCarchFileDir() {
		return root() + "/doc";
	}

	/** 培训文件下载目录 */
	public static String saveDownedTrainFile() {
		return root() + "/train";
	}

	/** 课程下载目录 */
	public static String saveDownedCourseDir() {
		// The course and image paths end in a slash while doc and train do not, so callers join
		// file names differently.
		return root() + "/course/";
	}

	/** 上传前压缩图片的目录 */
	public static String saveImageDir() {
		return root() + "/image/";
	}

	private static String root() {
		Context context = LitePalApplication.getContext();
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is not available, hence the
		// internal fallback.
		return (dir != null ? dir : context.getFilesDir()).getPath();
	}
}
