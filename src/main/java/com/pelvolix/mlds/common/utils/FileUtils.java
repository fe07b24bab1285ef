/*
 * File helpers: recursive delete, and a check that external storage is mounted read-write.
 */
package com.pelvolix.mlds.common.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/** 删除文件或整个目录 */
	public static boolean deleteFile(File file) {
		// Null for plain files; directories are emptied first because delete fails on non-empty
		// ones.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	public static boolean isSDcardOK() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
