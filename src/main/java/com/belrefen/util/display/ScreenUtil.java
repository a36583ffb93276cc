/*
 * Static forwarders: each method passes its arguments straight to the same-named method in
 * com.belrefen.util.ScreenUtil and returns its result.
 */
package com.belrefen.util.display;

import android.app.Activity;
import android.content.Context;

/**
 * 屏幕相关, 与 com.belrefen.util.ScreenUtil 相同
 */
public final class ScreenUtil {

	public static void setFullScreen(Activity activity, boolean full) {
		com.belrefen.util.ScreenUtil.setFullScreen(activity, full);
	}

	public static int getStatusBarHeight(Context context) {
		return com.belrefen.util.ScreenUtil.getStatusBarHeight(context);
	}
}
