/*
 * Encrypts a file in place with AESUtils, keyed by the package name: ciphertext goes to path +
 * ".tmp", which is then renamed over the original.
 */
package com.pelvolix.mlds.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 下载文件的加密(AES, 以包名为密钥)
 */
public class FileCoderUtils {

	private static final FileCoderUtils instance = new FileCoderUtils();

	public static FileCoderUtils getInstance() {
		return instance;
	}

	/** 把文件就地加密 */
	public void doEncrypt(Context context, String filePath) throws Exception {
		File encrypted = new File(filePath + ".tmp");
		// If this throws, the rename is skipped and the exception reaches the caller.
		AESUtils.encryptFile(filePath, encrypted.getPath(), context.getPackageName());
		encrypted.renameTo(new File(filePath));
	}
}
