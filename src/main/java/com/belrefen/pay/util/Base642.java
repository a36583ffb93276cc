package com.belrefen.pay.util;

import android.util.Base64;

/**
 * Base64 编解码 (标准字母表, 编码结果不换行).
 */
public final class Base642 {

	private Base642() {
	}

	/**
	 * 解码; null 或不合法的输入返回 null.
	 */
	public static byte[] decode(String data) {
		if (data == null) {
			return null;
		}
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
