/*
 * Parses one live course, with its list of PlayingItem sessions, from server JSON. It maps the raw
 * status code onto a list stage and onto a bottom-button action. setBooked keeps status in step
 * with the booked flag, so both mappings change after a booking.
 */
package com.belrefen.zhibo.model;

import com.belrefen.common.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一场直播. status: 1 未开始未预约, 2 未开始已预约, 3 直播中, 4 已结束有回放, 5 已结束,
 * 6/7 系列课未开始 (已预约/未预约)
 */
public final class ZhiboItem {

	public int id;
	public int liveId;
	public String title;
	public String teacher;
	public String coverUrl;
	public String summary;
	public String description;
	public int price;
	public boolean isCharge;
	public boolean isBought;
	public boolean isSupported;
	public boolean hasPlayback;
	public boolean vip;
	public boolean series;
	public int status;
	public int videoStatus;
	public int bookCount;
	public int lectureType;
	/** 距开播的秒数 */
	public long countdown;
	public String videoSource;
	public List<PlayingItem> playingList = new ArrayList<PlayingItem>();
	/** 开始/结束时间, 秒 */
	private long startTime;
	private long endTime;
	private boolean booked;

	public ZhiboItem() {
	}

	public ZhiboItem(JSONObject json) {
		id = json.optInt("id");
		liveId = json.optInt("live_id");
		title = json.optString("title");
		teacher = json.optString("teacher");
		coverUrl = json.optString("cover");
		summary = json.optString("summary");
		description = json.optString("description");
		price = json.optInt("price");
		// Flags arrive as integers; only exactly 1 counts as true, so a missing key reads as
		// false.
		isCharge = json.optInt("is_charge") == 1;
		isBought = json.optInt("is_buy") == 1;
		// is_supported defaults to 1, so a course without the key counts as supported.
		isSupported = json.optInt("is_supported", 1) == 1;
		vip = json.optInt("vip") == 1;
		series = json.optInt("series") == 1;
		status = json.optInt("status");
		videoStatus = json.optInt("video_status");
		bookCount = json.optInt("book_count");
		booked = json.optInt("is_book") == 1;
		countdown = json.optLong("countdown");
		videoSource = json.optString("video_source", null);
		startTime = json.optLong("start_time");
		endTime = json.optLong("end_time");
		// A missing or non-array playing_list leaves the list empty.
		JSONArray list = json.optJSONArray("playing_list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				playingList.add(new PlayingItem(list.optJSONObject(i)));
			}
		}
		// hasPlayback follows from the parsed sessions, not from a server field.
		hasPlayback = !playingList.isEmpty();
	}

	/** "MM-dd HH:mm - HH:mm" */
	public String getTimeText() {
		return AppUtil.formatDate(startTime, "MM-dd HH:mm") + " - " + AppUtil.formatDate(endTime, "HH:mm");
	}

	public boolean isBooked() {
		return booked;
	}

	public void setBooked(boolean booked) {
		this.booked = booked;
		// Booking moves status 1 to 2 and 7 to 6. Unbooking leaves status as it is, so 2 stays 2.
		if (booked && status == 1) {
			status = 2;
		} else if (booked && status == 7) {
			status = 6;
		}
	}

	/** 列表显示的阶段: 1 未开始, 2 直播中, 3 已结束 */
	public int getState() {
		// Statuses 6 and 7 fall to the default, so series lessons not yet started show as stage 1,
		// like statuses 1 and 2.
		switch (status) {
		case 3:
			return 2;
		case 4:
		case 5:
			return 3;
		default:
			return 1;
		}
	}

	public boolean hasStarted() {
		return getState() != 1;
	}

	/**
	 * 底部按钮的动作: 0 进入直播, 1 预约, 2 已预约 (可进入等候), 3 看回放, 4 已结束 (咨询)
	 */
	public int getButtonState() {
		// Status 1, status 7 and any unknown code all map to 1, the booking action. Statuses 4 and
		// 5 get different actions here although both are stage 3 above.
		switch (status) {
		case 3:
			return 0;
		case 2:
		case 6:
			return 2;
		case 4:
			return 3;
		case 5:
			return 4;
		default:
			return 1;
		}
	}
}
