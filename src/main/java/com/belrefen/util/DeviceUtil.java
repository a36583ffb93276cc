/*
 * Supplies device and app identity for requests and layout. The device id is cached in a static
 * field and in a private preferences file. Version name and code come from the package manager,
 * and screen size comes from the window manager. getDeviceCode returns getDeviceId, and
 * getDeviceInfo and getAppVersion both return getVersionName, so each pair always agrees.
 */
package com.belrefen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 设备及应用信息
 */
public final class DeviceUtil {

	private static final String PREFS_NAME = "device";
	private static final String KEY_DEVICE_ID = "device_id";

	private static String deviceId;

	/**
	 * 设备标识: ANDROID_ID, 取不到时生成一个并保存, 以后一直用它
	 */
	public static String getDeviceId(Context context) {
		// The first call fills this static field, so every later call in the process returns it
		// without touching preferences or the content resolver.
		if (deviceId != null) {
			return deviceId;
		}
		// Falls back to the given context when getApplicationContext returns null.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences sp = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_DEVICE_ID, null);
		// A stored id wins over ANDROID_ID, so an id generated on an earlier launch is kept.
		// isEmptyOrNull also treats blank text and the text "null" as missing.
		if (StringUtil.isEmptyOrNull(id)) {
			id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
			// This listed constant is handled the same way as a missing ANDROID_ID.
			if (StringUtil.isEmptyOrNull(id) || "9774d56d682e549c".equals(id)) {
				// Produces a random UUID with its four dashes removed, which leaves 32 hex
				// characters.
				id = UUID.randomUUID().toString().replace("-", "");
			}
			// Saves the id whichever source it came from, so the next launch reads it back at the
			// stored-id check.
			sp.edit().putString(KEY_DEVICE_ID, id).apply();
		}
		deviceId = id;
		return deviceId;
	}

	/**
	 * 登录等接口上报的 device_code
	 */
	public static String getDeviceCode(Context context) {
		return getDeviceId(context);
	}

	/**
	 * 首页接口上报的版本信息: 应用版本名
	 */
	public static String getDeviceInfo(Context context) {
		return getVersionName(context);
	}

	/**
	 * 系统版本, 如 "9"
	 */
	public static String getDeviceVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns "" when the package info or its version name is missing; getVersionCode returns
		// 0 in the same case.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		// Returns false for a null context or an empty name. It also returns false when the
		// package manager reports the name as unknown.
		if (context == null || StringUtil.isEmptyOrNull(packageName)) {
			return false;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 屏幕宽高 (像素), x 为宽, y 为高
	 */
	public static Point getScreenSize(Context context) {
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			// When no window manager is available, the width and height come from the resources'
			// display metrics instead.
			wm.getDefaultDisplay().getSize(point);
		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			point.set(dm.widthPixels, dm.heightPixels);
		}
		return point;
	}

	public static int getScreenHeight(Context context) {
		return getScreenSize(context).y;
	}
}
