/*
 * Downscales and recompresses images to JPEG quality 80 before upload, naming the outputs by list
 * index in the save directory.
 */
package com.pelvolix.mlds.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvolix.mlds.common.constant.GlobalConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 上传前压缩图片
 */
public class ImageViewUtils {

	/** 压缩后图片的目录(以 / 结尾) */
	public static String getSaveAddress() {
		return GlobalConstants.saveImageDir();
	}

	/** 把每张图片压缩保存为 getSaveAddress() + "photo" + 序号 + ".JPEG", 全部成功返回 true */
	public static boolean saveTextIMage(List<String> paths) {
		try {
			new File(getSaveAddress()).mkdirs();
			for (int i = 0; i < paths.size(); i++) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(paths.get(i), options);
				// The bounds-only decode gives the size; e.g. 4000x3000 gives 4000/1280 = 3, which
				// BitmapFactory rounds down to 2, so the result is 2000x1500.
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i), options);
				// Names follow the index, so each run overwrites the previous run's file of the
				// same index.
				FileOutputStream out = new FileOutputStream(getSaveAddress() + "photo" + i + ".JPEG");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
