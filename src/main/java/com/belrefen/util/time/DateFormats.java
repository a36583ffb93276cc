/*
 * Formats times as strings with a new SimpleDateFormat on each call, using the default locale and
 * time zone.
 */
package com.belrefen.util.time;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormats {

	public static final String formatNow() {
		return formatDateTime(System.currentTimeMillis());
	}

	/**
	 * Takes epoch milliseconds, as do formatDotDate and formatMonthDay.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final String formatDateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
				time));
	}

	@SuppressLint("SimpleDateFormat")
	public static final String formatWithPattern(long second, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(second * 1000));
	}

	@SuppressLint("SimpleDateFormat")
	public static final String formatMonthDayTime(long second) {
		return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(second * 1000));
	}

	@SuppressLint("SimpleDateFormat")
	public static final String formatHourMinute(long second) {
		return new SimpleDateFormat("HH:mm").format(new Date(second * 1000));
	}

	@SuppressLint("SimpleDateFormat")
	public static final String formatDotDate(long time) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
	}

	public static final String formatMonthDay(long time) {
		return new SimpleDateFormat("MM.dd").format(new Date(time));
	}

}
