/*
 * Decrypts bytes with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of the key and IV
 * strings as given.
 */
package com.belrefen.media.crypto;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 解密
 */
public class CryptoUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * @return 解密后的文本，失败时为 null
	 */
	public static String decrypt(byte[] data, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The key must encode to 16, 24 or 32 bytes and the IV to 16; other lengths, bad
			// padding or any other error end in the catch and give null.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"),
					new IvParameterSpec(iv.getBytes(UTF8)));
			return new String(cipher.doFinal(data), UTF8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
