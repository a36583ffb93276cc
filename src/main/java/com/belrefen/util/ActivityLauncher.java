/*
 * Starts an activity named by its fully qualified class name using the caller's intent; a name
 * that does not resolve, or that names a class other than an Activity subclass, starts nothing.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * <p> <b>文档描述：</b> Activity 启动相关方法 </p>
 */


public class ActivityLauncher {

	public static void startActivityByName(Context context, String className, Intent intent) {
		try {
			Class<?> targetClass = Class.forName(className);
			if (targetClass == null || !Activity.class.isAssignableFrom(targetClass)) {
				return;
			}
			intent.setClass(context, targetClass);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
