/*
 * Writes to the Android log under one tag, but only while the static enabled flag is set. The flag
 * starts false, so every method does nothing until setEnabled(true) is called. log simply calls
 * logDebug.
 */
package com.belrefen.util;

import android.util.Log;

import java.util.Map;

/**
 * 日志, 只有 setEnabled(true) 后才输出
 */
public final class Logger {

	private static final String TAG = "belrefen";

	private static boolean enabled = false;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void log(String msg) {
		logDebug(msg);
	}

	public static void logDebug(String msg) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null" rather than passing null to
			// Log.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void logInfo(String msg) {
		if (enabled) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void logError(String msg) {
		if (enabled) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	/**
	 * 打印请求地址及其参数
	 */
	public static void logWarn(String url, Map<String, String> params) {
		if (!enabled) {
			return;
		}
		StringBuilder sb = new StringBuilder(String.valueOf(url));
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Adds '?' before the first parameter if the url has none yet, and '&' after that.
				// For example, "a" with {x=1, y=2} becomes "a?x=1&y=2" in the map's iteration
				// order, with values left unencoded.
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		Log.w(TAG, sb.toString());
	}
}
