/*
 * Keeps account-related choices in preferences through PrefsUtil, each under a fixed key.
 */
package com.belrefen.config;

import android.content.Context;

import com.belrefen.util.PrefsUtil;

/**
 * 应用设置里与账户相关的几项.
 */
public final class AppPrefs {

	private static final String KEY_SCHEDULE_ID = "schedule_id";
	private static final String KEY_SUBJECT_ID = "subject_id";

	private AppPrefs() {
	}

	/**
	 * 保存选中的班次和科目, 下次启动时沿用.
	 */
	public static void saveSubject(Context context, String scheduleId, String subjectId) {
		// Each id is written by its own call under its own key.
		PrefsUtil.putPref(context, KEY_SCHEDULE_ID, scheduleId);
		PrefsUtil.putPref(context, KEY_SUBJECT_ID, subjectId);
	}
}
