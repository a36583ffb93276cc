package com.belrefen.tiku.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A live course offered under a VIP subject.
 */
public class ZhiboCourse {

	public int id;
	public String title;
	public String price;
	public String teacher;
	public String imageUrl;
	/** Start and end of the live session, in milliseconds. */
	public long startTime;
	public long endTime;

	/**
	 * "MM-dd HH:mm-HH:mm"; without an end time only the start is shown.
	 */
	public String getTimeText() {
		String start = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(startTime));
		if (endTime <= startTime) {
			return start;
		}
		return start + "-" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(endTime));
	}
}
