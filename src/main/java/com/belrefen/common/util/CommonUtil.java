/*
 * Small static helpers for the older screens. The text checks use TextUtils, and the keyboard,
 * orientation and dp helpers pass through to the shared util classes. View measuring and time
 * formatting are done here, with no shared state.
 */
package com.belrefen.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.belrefen.util.DensityUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the older screens.
 */
public final class CommonUtil {

	private CommonUtil() {
	}

	public static boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !TextUtils.isEmpty(text);
	}

	public static void hideKeyboard(Activity activity) {
		KeyboardUtil.hideKeyboard(activity);
	}

	public static boolean isLandscape(Context context) {
		return ScreenUtil.isLandscape(context);
	}

	/** 控件按内容量出的宽高 */
	public static Point getViewSize(View view) {
		// A size of 0 in UNSPECIFIED mode puts no limit on the view, so it reports the size its
		// content asks for. This replaces the view's current measured size until its next layout.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		return new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	public static int dipToPx(Context context, float dp) {
		return DensityUtil.dip2px(context, dp);
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String formatTime(long time) {
		return formatTime(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatTime(long time, String pattern) {
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads. time is milliseconds since the epoch, shown in the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
