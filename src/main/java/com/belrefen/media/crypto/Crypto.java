package com.belrefen.media.crypto;

import android.util.SparseArray;

import com.belrefen.util.crypto.Base64AesUtils;

/**
 * Keys and play addresses of encrypted videos.
 * <p>
 * decrypt(keys, key, iv) opens a key sent by the server (AES/CBC). The player registers, per
 * encryption type, the address it has prepared for the encrypted stream it loads
 * ({@link #register(int, String)}); decrypt(encType) gives that address back.
 */
public final class Crypto {

	private static final SparseArray<String> playUrls = new SparseArray<String>();

	private Crypto() {
	}

	/**
	 * AES/CBC-decrypts data with key and iv; null when they don't fit.
	 */
	public static String decrypt(byte[] data, String key, String iv) {
		if (data == null || key == null || iv == null) {
			return null;
		}
		return Base64AesUtils.decryptAes(data, key, iv);
	}

	public static void register(int encType, String playUrl) {
		synchronized (playUrls) {
			playUrls.put(encType, playUrl);
		}
	}

	/**
	 * The play address registered for encType, or null.
	 */
	public static String decrypt(int encType) {
		synchronized (playUrls) {
			return playUrls.get(encType);
		}
	}
}
