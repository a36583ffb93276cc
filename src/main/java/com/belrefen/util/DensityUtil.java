/*
 * Converts between dp and pixels using the display's density. dpToPx, dp2px and dip2px all give
 * the same result because the first two call dip2px.
 */
package com.belrefen.util;

import android.content.Context;

/**
 * dp 与 px 互转
 */
public final class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero, so negative values mirror positive ones. At density 1.5, 3
		// dp gives 4.5 + 0.5 = 5 px and -3 dp gives -4.5 - 0.5 = -5 px.
		return (int) (dp * scale + (dp >= 0 ? 0.5f : -0.5f));
	}

	public static int px2dp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
}
