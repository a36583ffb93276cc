package com.belrefen.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.belrefen.util.KeyboardUtil;

/**
 * Small helpers of the older screens.
 */
public final class CommonUtil {

	private CommonUtil() {
	}

	public static boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}

	public static void hideKeyboard(Activity activity) {
		KeyboardUtil.hideKeyboard(activity);
	}
}
