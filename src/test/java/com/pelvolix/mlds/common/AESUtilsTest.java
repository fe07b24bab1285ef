/*
 * Round-trips data through AESUtils under two keys: the package name and a key with non-ASCII
 * text. For each key, a short UTF-8 text and 5000 random bytes must come out of encryptFile
 * changed and out of decryptFile equal to the input. Two strings, one longer than an AES block,
 * must encrypt to something else and decrypt back. Decrypting with the key plus "x" must throw a
 * RuntimeException or give a different string.
 */
package com.pelvolix.mlds.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.common.utils.AESUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 3, job 3: AESUtils gives back files and texts with their key, not with another. */
public class AESUtilsTest extends AppTestCase {

	@Test
	public void encryptedFilesAndTextsComeBackWithTheirKeyOnly() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File plain = new File(dir, "plain"), secret = new File(dir, "secret"), back = new File(dir, "back");
		byte[] big = new byte[5000];
		// The fixed seed gives the same 5000 bytes on every run.
		new Random(7).nextBytes(big);
		for (String key : new String[] { RuntimeEnvironment.getApplication().getPackageName(), "密钥 2" }) {
			for (byte[] data : new byte[][] { "培训资料".getBytes("UTF-8"), big }) {
				Files.write(plain.toPath(), data);
				AESUtils.encryptFile(plain.getPath(), secret.getPath(), key);
				assertFalse(Arrays.equals(data, Files.readAllBytes(secret.toPath())));
				AESUtils.decryptFile(secret.getPath(), back.getPath(), key);
				assertArrayEquals(data, Files.readAllBytes(back.toPath()));
			}
			for (String text : new String[] { "123456", "新员工入职培训: a text longer than one AES block" }) {
				String coded = AESUtils.encryptStr(text, key);
				assertNotEquals(text, coded);
				assertEquals(text, AESUtils.decryptStr(coded, key));
				String wrong;
				try {
					wrong = AESUtils.decryptStr(coded, key + "x");
				} catch (RuntimeException e) {
					wrong = null;
				}
				assertNotEquals(text, wrong);
			}
		}
	}
}
