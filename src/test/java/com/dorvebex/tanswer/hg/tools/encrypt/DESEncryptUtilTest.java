/*
 * Round-trips text through DESEncryptUtil. The ciphertext does not contain the plain digits, the
 * same key restores the text and another key does not. Encrypting with a five-character key
 * returns an empty string.
 */
package com.dorvebex.tanswer.hg.tools.encrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DESEncryptUtilTest {

	@Test
	public void onlyTheSameKeyDecrypts() {
		String key = "YOUR_DES_KEY_HERE", c = DESEncryptUtil.encrypt("密码123456", key);
		assertNotEquals("", c);
		assertFalse(c.contains("123456"));
		assertEquals("密码123456", DESEncryptUtil.decrypt(c, key));
		assertNotEquals("密码123456", DESEncryptUtil.decrypt(c, "OTHER_KEY_1234"));
		assertEquals("", DESEncryptUtil.encrypt("x", "short"));
	}
}
