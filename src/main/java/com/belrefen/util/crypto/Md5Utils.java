/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as 32 lowercase hex
 * characters, or the empty initial string if no MD5 provider exists.
 */
package com.belrefen.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static String md5(String content) {
		String md5 = new String();
		try {
			MessageDigest md5Instance = MessageDigest.getInstance("MD5");
			md5Instance.update(content.getBytes());
			byte[] digest = md5Instance.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < digest.length; offset++) {
				i = digest[offset];
				// Java bytes are signed, so -1 becomes 255 and prints as ff. Values under 16 get a
				// leading 0, so 10 prints as 0a.
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			md5 = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

}
