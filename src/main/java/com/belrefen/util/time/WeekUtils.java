/*
 * Calendar helpers for the weekday a month starts on, stepping a yyyyMMdd day back or forward, and
 * listing the seven dates of a week, all in the default time zone.
 */
package com.belrefen.util.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekUtils {

	public static final int getFirstWeekday(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// month is 1-based and is shifted to Calendar's 0-based month. The result is a DAY_OF_WEEK
		// value, where Sunday is 1 and Saturday is 7.
		calendar.set(year, month - 1, 1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static String previousDay(String dateStr) {
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		// The calendar is lenient, so day 0 rolls back to the previous month's last day and the
		// month and year adjust.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) - 1);
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

	public static final String[] getWeekDates(long date) {
		int[] dds = new int[] { Calendar.MONDAY, Calendar.TUESDAY,
				Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
				Calendar.SATURDAY, Calendar.SUNDAY };
		String[] weeks = new String[dds.length];
		Calendar calendar = Calendar.getInstance();
		// A date below 1 means the current time.
		if (date < 1) {
			calendar.setTime(new Date(System.currentTimeMillis()));
		} else {
			calendar.setTime(new Date(date));
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		int value;
		for (int i = 0; i < dds.length; i++) {
			value = dds[i];
			// Each pass only changes the weekday within the calendar's current week, so Monday to
			// Saturday come from the same week.
			calendar.set(Calendar.DAY_OF_WEEK, value);
			// With a Sunday-first week, setting Sunday lands before Monday, so one week is added
			// to reach the Sunday after Saturday.
			if (value == Calendar.SUNDAY) {
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
			}
			weeks[i] = sdf.format(calendar.getTime());
		}
		return weeks;
	}

	public static String nextDay(String dateStr) {
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		// Overflow rolls forward, so stepping past the month's last day gives the 1st of the next
		// month.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + 1);
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

}
