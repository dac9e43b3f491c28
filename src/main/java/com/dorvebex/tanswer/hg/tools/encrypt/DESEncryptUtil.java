/*
 * Encrypts and decrypts UTF-8 strings with DES in ECB mode with PKCS5 padding, turning ciphertext
 * into single-line Base64 text. Both directions build their cipher through the same helper from
 * the key string, and any exception is printed and turned into an empty string.
 */
package com.dorvebex.tanswer.hg.tools.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，密文为 Base64 文本；出错时返回 ""
 */
public class DESEncryptUtil {

	public static String encrypt(String plain, String key) {
		try {
			// NO_WRAP keeps the Base64 output on one line, and decrypt expects the same form.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decrypt(String data, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec reads the first 8 bytes of the key's UTF-8 form. A shorter key throws, and
		// the caller then returns "".
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
