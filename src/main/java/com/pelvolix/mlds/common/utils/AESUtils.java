/*
 * Encrypts and decrypts files and strings with AES, under a key derived from a password string.
 * The key bytes come from a SHA1PRNG stream seeded with the password. On Android P and later this
 * goes through InsecureSHA1PRNGKeyDerivator. Below P it goes through SecureRandom from a provider
 * named "Crypto", which CryptoProvider supplies on Android N and later. Data encrypted on one OS
 * version decrypts on another only if both paths derive the same 16 bytes for a password. The
 * string methods wrap UTF-8 plaintext and Base64 ciphertext, and rethrow any failure as
 * RuntimeException.
 */
package com.pelvolix.mlds.common.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("deprecation")
public class AESUtils {

	/**
	 * Key length in bytes; getRawKey asks the KeyGenerator for 16*8 = 128 bits, and the
	 * P-and-later path asks the derivator for 16 bytes.
	 */
	private static final int KEY_SIZE = 16;
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	// 加密的时候,传入的是字符串数据.利用key生成(SecretKeySpec)
	@SuppressLint("TrulyRandom")
	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr ;
		// Android7.0 及以上通过自定义的 CryptoProvider 获取 SHA1PRNG 实例
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
		} else {
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		}
		// Setting the seed before the generator produces any output is what lets the same password
		// yield the same key each time.
		sr.setSeed(seed);
		kgen.init(KEY_SIZE*8, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	/**
	 * 根据字符串密钥获取 SecretKeySpec
	 *
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private static SecretKeySpec getSecretKeySpec(String key) throws Exception {

		SecretKeySpec skeySpec;
		// key.getBytes() uses the platform default charset, so for non-ASCII passwords the derived
		// key depends on that charset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			skeySpec = new SecretKeySpec(InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(key.getBytes(), KEY_SIZE), "AES");
		} else {
			skeySpec = new SecretKeySpec(getRawKey(key.getBytes()), "AES");
		}

		return skeySpec;
	}

	/**
	 * 对文件进行加密
	 *
	 * @param inputFileName 源文件的绝对路径
	 * @param encryptFileName 加密后的文件保存的绝对路径
	 * @param key 加密的密钥
	 * @throws Exception
	 */
	public static void encryptFile(String inputFileName, String encryptFileName,
			String key) throws Exception {
		// "AES" with no mode or padding takes the provider's default transformation, so
		// encryptFile and decryptFile must resolve to the same one.
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.ENCRYPT_MODE, getSecretKeySpec(key));
		try (FileInputStream is = new FileInputStream(inputFileName);
				FileOutputStream fos = new FileOutputStream(encryptFileName)) {
			// The cipher stream is closed explicitly before try-with-resources closes fos, because
			// CipherOutputStream.close writes the final block.
			CipherOutputStream cos = new CipherOutputStream(fos, c);
			int len;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				cos.write(buffer, 0, len);
				cos.flush();
			}
			cos.close();
		}
	}

	/**
	 * 对文件进行解密
	 * @param sourceFileName 加密文件的绝对路径
	 * @param targetFileName 解密后文件的绝对路径
	 * @param key	加密的密钥
	 * @throws Exception
	 */
	public static void decryptFile(String sourceFileName, String targetFileName,String key)
			throws Exception {
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, getSecretKeySpec(key));
		try (FileInputStream is = new FileInputStream(sourceFileName);
				FileOutputStream fos = new FileOutputStream(targetFileName)) {
			CipherOutputStream cos = new CipherOutputStream(fos, c);
			int len;
			byte[] buffer = new byte[1024];
			// read returns 0 only for a zero-length buffer, so >= 0 ends the loop at end of file
			// just as != -1 does in encryptFile.
			while ((len = is.read(buffer)) >= 0) {
				cos.write(buffer, 0, len);
			}
			cos.close();
		}
	}
	
	/**
	 * 方法描述：字符串数据加密并进行 Base64 编码 方法名称：encryptStr
	 * 
	 * @param value
	 *            数据
	 * @param key
	 *            秘钥
	 * @return 密文数据
	 */
	public static String encryptStr(String value, String key) {
		try {
			// The plaintext is encoded as UTF-8, and decryptStr decodes with the same charset, so
			// a round trip returns the original string.
			return Base64.encode(encryptByte(value.getBytes("UTF8"), key));
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

	/**
	 * 方法描述：Base64 解码后进行字符串数据解密 方法名称：decryptStr
	 * 
	 * @param value
	 *            数据
	 * @param key
	 *            秘钥
	 * @return 明文数据
	 */
	public static String decryptStr(String value, String key) {
		try {
			byte[] encryptedBytes = Base64.decode(value);
			byte[] plainBytes = decryptByte(encryptedBytes, key);
			return new String(plainBytes, "UTF8");
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

	/**
	 * 方法描述： 字节数组数据加密 方法名称：encryptByte
	 * 
	 * @param dataByte
	 *            数据
	 * @param key
	 *            秘钥
	 * @return 密文数据
	 */
	private static byte[] encryptByte(byte[] dataByte, String key) {
		try {
			Cipher c = Cipher.getInstance("AES");
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			c.init(Cipher.ENCRYPT_MODE, getSecretKeySpec(key));
			// doFinal handles the whole array in one call, so both input and output are held in
			// memory at once.
			return c.doFinal(dataByte);
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

	/**
	 * 方法描述： 字节数组数据解密 方法名称：decryptByte
	 * 
	 * @param dataByte
	 *            数据
	 * @param key
	 *            秘钥
	 * @return 明文数据
	 */
	private static byte[] decryptByte(byte[] dataByte, String key) {
		try {
			Cipher c = Cipher.getInstance("AES");
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			c.init(Cipher.DECRYPT_MODE, getSecretKeySpec(key));
			return c.doFinal(dataByte);
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}
	/**
	 * Android7.0 及以上用于提供 SHA1PRNG 实现的 Provider
	 */
	private static final class CryptoProvider extends Provider {
		/**
		 * Creates a Provider containing the implementation of
		 * SHA1PRNG_SecureRandomImpl.
		 */
		CryptoProvider() {
			// Registers the SHA1PRNG SecureRandom implementation class under the provider name
			// "Crypto", the same name getRawKey requests below Android N.
			super("Crypto", 1.0,
					"HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
			put("SecureRandom.SHA1PRNG",
					"org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
			put("SecureRandom.SHA1PRNG ImplementedIn", "Software");

		}
	}
}
