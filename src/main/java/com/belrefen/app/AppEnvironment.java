/*
 * Holds process-wide display and device values that init fills from a context. With a null
 * context, density stays 1.0, screen height stays 0 and the device id stays empty.
 */
package com.belrefen.app;

import android.content.Context;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.util.DeviceUtil;

import java.util.List;

public final class AppEnvironment {

	public static int screenHeight = 0;
	public static float density = 1.0f;
	public static String deviceId = "";
	public static String channel = "";

	/**
	 * 科目数据<br>
	 * <b>账户信息</b>
	 */
	public static List<SubjectInfo> accountList;

	/**
	 * <b>这里主要是配置一些数据</b>
	 * 
	 */
	public static void init(Context c) {
		if (c == null)
			return;
		density = c.getResources().getDisplayMetrics().density;
		screenHeight = DeviceUtil.getScreenHeight(c);
		deviceId = DeviceUtil.getDeviceId(c);
	}

}
