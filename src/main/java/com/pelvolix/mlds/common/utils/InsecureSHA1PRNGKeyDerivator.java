package com.pelvolix.mlds.common.utils;

import java.security.MessageDigest;

/**
 * 复现旧版 "Crypto" 提供者中 SHA1PRNG 以种子派生的密钥(Android 9 起该提供者已不存在),
 * 仅用于取回以旧方式加密的数据。
 * 第 n 个 20 字节块取 SHA-1(seed || counter), counter 为 8 字节大端计数, 从 0 开始;
 * 16 字节的 AES 密钥只用第一块, 种子短于 48 字节时它与旧提供者的输出相同。
 */
public class InsecureSHA1PRNGKeyDerivator {

	public static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) {
		byte[] key = new byte[keySizeInBytes];
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			for (long counter = 0; counter * 20 < keySizeInBytes; counter++) {
				sha1.update(seed);
				for (int shift = 56; shift >= 0; shift -= 8) {
					sha1.update((byte) (counter >>> shift));
				}
				byte[] block = sha1.digest();
				int offset = (int) counter * 20;
				System.arraycopy(block, 0, key, offset, Math.min(20, keySizeInBytes - offset));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return key;
	}
}
