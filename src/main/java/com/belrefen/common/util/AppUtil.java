/*
 * Static helpers the older screens call: most hand the call straight to the shared util classes
 * (ReleaseUtil, KeyboardUtil, DensityUtil, DeviceUtil, StringUtil) or to CommonUtil, and the class
 * keeps no state. toQueryString is the one helper that builds its result here rather than
 * delegating.
 */
package com.belrefen.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import com.belrefen.util.DensityUtil;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 常用的应用工具: 取消请求任务, 收起键盘, 尺寸换算, 设备信息, 号码校验, 时间格式化.
 */
public final class AppUtil {

	private AppUtil() {
	}

	/**
	 * 取消请求任务: 每个任务调用它的 cancel(), null 跳过.
	 */
	public static void cancelTasks(Object... tasks) {
		ReleaseUtil.releaseAll(tasks);
	}

	/**
	 * Same as cancelTasks: cancelTask, stopTasks and cancelAll all pass their tasks to
	 * ReleaseUtil.releaseAll unchanged.
	 */
	public static void cancelTask(Object... tasks) {
		ReleaseUtil.releaseAll(tasks);
	}

	public static void stopTasks(Object... tasks) {
		ReleaseUtil.releaseAll(tasks);
	}

	public static void cancelAll(Object... tasks) {
		ReleaseUtil.releaseAll(tasks);
	}

	/**
	 * 收起软键盘; 只有 Activity 才有焦点窗口, 其他 Context 什么也不做.
	 */
	public static void hideKeyboard(Context context) {
		// KeyboardUtil.hideKeyboard takes an Activity, so the instanceof check guards the cast.
		if (context instanceof Activity) {
			KeyboardUtil.hideKeyboard((Activity) context);
		}
	}

	public static int dpToPx(Context context, float dp) {
		return DensityUtil.dpToPx(context, dp);
	}

	/**
	 * 屏幕的宽 (x) 和高 (y), 单位像素.
	 */
	public static Point getScreenSize(Context context) {
		return DeviceUtil.getScreenSize(context);
	}

	public static String getDeviceId(Context context) {
		return DeviceUtil.getDeviceId(context);
	}

	public static String getVersionName(Context context) {
		return DeviceUtil.getVersionName(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return DeviceUtil.isAppInstalled(context, packageName);
	}

	/**
	 * 中国大陆手机号码.
	 */
	public static boolean isPhoneNumber(String phone) {
		return StringUtil.isPhoneNumber(phone);
	}

	/**
	 * isMobile and isValidPhone give the same answer as isPhoneNumber, because all three ask
	 * StringUtil.isPhoneNumber.
	 */
	public static boolean isMobile(String phone) {
		return StringUtil.isPhoneNumber(phone);
	}

	public static boolean isValidPhone(String phone) {
		return StringUtil.isPhoneNumber(phone);
	}

	/**
	 * 按 pattern 格式化时间, time 以秒计.
	 */
	public static String formatDate(long time, String pattern) {
		// Turns seconds into the milliseconds CommonUtil.formatTime expects, so 90 becomes 90000.
		return CommonUtil.formatTime(time * 1000L, pattern);
	}

	/**
	 * 把参数拼成 "?k1=v1&k2=v2" 的查询串, 值按 UTF-8 编码; 没有参数时返回空串.
	 */
	public static String toQueryString(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// The first entry gets '?' because the builder is still empty, and every later entry
			// gets '&'. Keys are appended without encoding, in the map's iteration order.
			sb.append(sb.length() == 0 ? '?' : '&').append(e.getKey()).append('=');
			// A null value is written as an empty value, giving "k=".
			String value = e.getValue() == null ? "" : e.getValue();
			try {
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				// Every Java platform must support UTF-8, so this fallback of appending the raw
				// value is not reached in practice.
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
