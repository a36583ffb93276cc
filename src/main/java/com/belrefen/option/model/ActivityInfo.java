package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * An activity on the sign-in calendar: the day it is marked on, its texts and its page. Dates are
 * "yyyyMMdd", the form the calendar builds its day keys in.
 */
public class ActivityInfo {

	private String date;
	private String title;
	private String name;
	private String content;
	private String url;
	private String startTime;
	private String endTime;

	/**
	 * Reads date, title, name, content, url, start_time and end_time. Missing keys give "".
	 */
	public ActivityInfo(JSONObject obj) {
		date = obj.optString("date");
		title = obj.optString("title");
		name = obj.optString("name");
		content = obj.optString("content");
		url = obj.optString("url");
		startTime = obj.optString("start_time");
		endTime = obj.optString("end_time");
	}

	/** Calendar day of the activity, the key of the activity maps. */
	public String getDate() {
		return date;
	}

	/** Short label drawn in the calendar cell. */
	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
