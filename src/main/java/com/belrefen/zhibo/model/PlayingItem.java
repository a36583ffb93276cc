/*
 * Reads one session of a live course from its JSON object and exposes the values through getters;
 * isLive tests for type 3.
 */
package com.belrefen.zhibo.model;

import org.json.JSONObject;

/**
 * 直播课程的一节: 直播中可进直播间 (type 3), 结束后有回放可播放 (type 4)
 */
public final class PlayingItem {

	private String title;
	/** 开始/结束时间, 秒 */
	private long startTime;
	private long endTime;
	/** 与 ZhiboItem.status 同义的状态码 */
	private int state;
	private int type;
	private String statusText;
	private String videoSource;

	public PlayingItem(JSONObject json) {
		// optString without a default gives an empty string for a missing key, while video_source
		// below gives null.
		title = json.optString("title");
		startTime = json.optLong("start_time");
		endTime = json.optLong("end_time");
		state = json.optInt("state");
		type = json.optInt("type");
		statusText = json.optString("status_text");
		// The null default lets callers tell a session with no replay source from one with a blank
		// source.
		videoSource = json.optString("video_source", null);
	}

	public String getTitle() {
		return title;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public String getStatusText() {
		return statusText;
	}

	public String getVideoSource() {
		return videoSource;
	}

	/** 正在直播 */
	public boolean isLive() {
		return type == 3;
	}
}
