/*
 * Reads screen facts used for layout: orientation, system bar heights from the platform's
 * dimension resources, whether a navigation bar takes up space, and the aspect ratio. It also
 * toggles the fullscreen window flag. The aspect checks divide the long side by the short side, so
 * they answer the same in either orientation.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕相关
 */
public final class ScreenUtil {

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getStatusBarHeight(Context context) {
		return getSystemDimen(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Activity activity) {
		return getSystemDimen(activity, "navigation_bar_height");
	}

	private static int getSystemDimen(Context context, String name) {
		Resources res = context.getResources();
		// Looks up the dimension by name in the "android" package. A missing resource gives id 0,
		// and the method then returns 0.
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 真实屏幕高度大于可用高度即有虚拟导航栏
	 */
	public static boolean hasNavigationBar(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point real = new Point();
		Point usable = new Point();
		display.getRealSize(real);
		display.getSize(usable);
		// getRealSize includes the system decorations and getSize leaves them out. For example, a
		// 1080x2340 display reporting 1080x2208 usable has a bar. Comparing x as well catches a
		// bar on the side in landscape.
		return real.y > usable.y || real.x > usable.x;
	}

	/**
	 * 全屏或退出全屏
	 */
	public static void setFullScreen(Activity activity, boolean full) {
		if (full) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 高宽比 (长边比短边) 达到 2 的长屏, 如 18:9
	 */
	public static boolean isLongScreen(Context context) {
		return getAspectRatio(context) >= 2.0f;
	}

	/**
	 * 比 16:9 更高的屏幕
	 */
	public static boolean isTallScreen(Context context) {
		// The 0.01 margin keeps a plain 16:9 screen from counting as taller: 1920/1080 = 1.7778
		// fails, while 2160/1080 = 2.0 passes and also counts as a long screen.
		return getAspectRatio(context) > 16f / 9f + 0.01f;
	}

	private static float getAspectRatio(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			// getRealMetrics measures the whole display, including the system bars, not just the
			// app's area.
			wm.getDefaultDisplay().getRealMetrics(dm);
		} else {
			dm = context.getResources().getDisplayMetrics();
		}
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		// Guards against division by zero; a result of 0 fails both the long and tall checks.
		if (shortSide == 0) {
			return 0;
		}
		return (float) longSide / shortSide;
	}
}
