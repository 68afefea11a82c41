package com.renroro.app.reader.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The cipher of the huanqiubook:// links: DES (ECB, PKCS5 padding) keyed with the first eight
 * bytes of the key, over the Base64 text of the link.
 */
public class CyptoStringUtils {

	/**
	 * Decrypts the Base64 text data with key; the result is read as UTF-8. Text that does not
	 * decrypt gives "".
	 */
	public static String decode(String key, String data) {
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec uses only the first eight bytes of the UTF-8 key and throws on fewer.
			// That lands in the catch below and gives "".
			cipher.init(Cipher.DECRYPT_MODE,
					keyFactory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			LogUtil.e("CyptoStringUtils", "decode failed: " + e);
			return "";
		}
	}
}
