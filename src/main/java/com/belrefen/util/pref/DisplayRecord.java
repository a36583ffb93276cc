package com.belrefen.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 弹出广告的展示记录: 同一个广告 id 每天只弹一次. 记录存在 SharedPreferences 里,
 * 键是广告 id, 值是最后一次展示的日期.
 */
public final class DisplayRecord {

	private static final String PREFS_NAME = "ad_display_record";

	/**
	 * 今天还没展示过该 id 时返回 true 并记下今天; 否则返回 false
	 */
	public static boolean shouldShow(Context context, Object adId) {
		if (context == null || adId == null) {
			return false;
		}
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String key = String.valueOf(adId);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		if (today.equals(sp.getString(key, null))) {
			return false;
		}
		sp.edit().putString(key, today).apply();
		return true;
	}
}
