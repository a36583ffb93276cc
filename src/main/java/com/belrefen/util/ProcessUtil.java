/*
 * Finds the name of the running process. It first searches the activity manager's process list for
 * this pid, then falls back to Application.getProcessName on API 28 and above.
 */
package com.belrefen.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 进程
 */
public final class ProcessUtil {

	/**
	 * 当前进程是否就是 processName
	 */
	public static boolean isCurrentProcess(Context context, String processName) {
		String current = getCurrentProcessName(context);
		// When no name can be found, the answer is true, so an unknown process counts as the named
		// one.
		return current == null || current.equals(processName);
	}

	public static String getCurrentProcessName(Context context) {
		int pid = Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		// This fallback is used when the process list is null or does not contain this pid.
		if (Build.VERSION.SDK_INT >= 28) {
			return Application.getProcessName();
		}
		return null;
	}
}
