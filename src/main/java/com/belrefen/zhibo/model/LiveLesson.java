/*
 * Plain data for one live lesson, with helpers that turn its start and end times, stored in
 * seconds, into display text and an ended check. Dates are compared in the device's default
 * calendar and time zone.
 */
package com.belrefen.zhibo.model;

import android.content.Context;

import com.belrefen.common.util.CommonUtil;
import com.belrefen.zhibo.R;

import java.util.Calendar;

/**
 * 一节直播课: 推送或链接带来的直播信息, 打开直播页前设为当前课
 */
public final class LiveLesson {

	public int liveId;
	/** 直播间里的课节 id */
	public int lessonId;
	public String title;
	public String description;
	public String coverUrl;
	public String teacherName;
	public String teacherPhoto;
	public boolean hasTeacherPhoto;
	/** 开始/结束时间, 秒 */
	public long startTime;
	public long endTime;
	public int status;
	public int enrollCount;
	public boolean enrolled;
	public String roomId;
	/** 大于 1000 时为展示互动的房间号, 用直播播放器进入 */
	public int genseeId;
	public String replayUrl;
	public String replayId;
	public int subjectId;
	public int price;
	public int originalPrice;
	public String productType;
	public int type;
	/** 在系列课里的序号 */
	public int index;
	/** 系列课列表的第一节突出显示 */
	public boolean highlightFirst;

	/** 开始时刻 "HH:mm" */
	public String getHourMinutes() {
		// Seconds are scaled to milliseconds before formatting; the multiplication is done in
		// long, so large values do not overflow.
		return CommonUtil.formatTime(startTime * 1000, "HH:mm");
	}

	/** 开始日期: 今天, 明天, 或 "M月d日" */
	public String getDateText(Context context) {
		// start holds the lesson's start. day first holds now and is later moved one day ahead to
		// test for tomorrow.
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(startTime * 1000);
		Calendar day = Calendar.getInstance();
		if (sameDay(start, day)) {
			return context.getString(R.string.zb_today);
		}
		// Calendar.add rolls over into the next year, so a lesson on 1 January, seen on 31
		// December, still reads as tomorrow.
		day.add(Calendar.DAY_OF_YEAR, 1);
		if (sameDay(start, day)) {
			return context.getString(R.string.zb_tomorrow);
		}
		// A start after tomorrow, or already in the past, is shown as month and day.
		return CommonUtil.formatTime(startTime * 1000, "M月d日");
	}

	/** 开始时间 "MM-dd HH:mm" */
	public String getStartTimeText() {
		return CommonUtil.formatTime(startTime * 1000, "MM-dd HH:mm");
	}

	public boolean isEnded() {
		// A lesson counts as ended once its end time is at or before now, so an end time of 0
		// always reads as ended.
		return endTime * 1000 <= System.currentTimeMillis();
	}

	/** 当前用户已预约 */
	public boolean isOrdered() {
		return enrolled;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Year and day of year together identify a calendar day; the time of day is ignored.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
