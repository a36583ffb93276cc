/*
 * Switches the status bar between white with dark icons and the theme's own colour with light
 * icons. It acts only on API 23 and above, and leaves earlier versions and null activities
 * unchanged. Every other public method calls setLightMode: setDarkMode passes its flag through
 * unchanged, and applyStatusBar does the same. init and setup both pass true.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏: 白底页面用白色状态栏加深色图标
 */
public final class StatusBarHelper {

	/**
	 * light 为 true 时状态栏白底深色图标, false 时恢复浅色图标
	 */
	public static void setLightMode(Activity activity, boolean light) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		Window window = activity.getWindow();
		View decor = window.getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (light) {
			// The translucent-status flag must be cleared and the bar-background flag added, or
			// setStatusBarColor has no visible effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
			// The light-status-bar bit is OR-ed into the current visibility flags, so other bits
			// are kept.
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
			// Reads the theme's statusBarColor, using black when the attribute is unset; recycle
			// then releases the TypedArray.
			window.setStatusBarColor(a.getColor(0, Color.BLACK));
			a.recycle();
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}

	/**
	 * 深色图标
	 */
	public static void setDarkMode(Activity activity, boolean dark) {
		setLightMode(activity, dark);
	}

	public static void applyStatusBar(Activity activity, boolean light) {
		setLightMode(activity, light);
	}

	public static void init(Activity activity) {
		setLightMode(activity, true);
	}

	public static void setup(Activity activity) {
		setLightMode(activity, true);
	}
}
