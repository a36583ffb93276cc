/*
 * Holds one ad as parsed from a JSON object, exposing its integer flags as booleans.
 */
package com.belrefen.ad.model;

import org.json.JSONObject;

/**
 * 广告
 */
public class AdInfo {
	private int adId;
	private String url;
	private String picUrl;
	private String picName;
	private String description;
	/** 是否为跳转链接 1：是，0：否 */
	private int urlFlag;
	private int actionId;
	private String appId;

	/** 点击是否需要登录才能使用 */
	private int needLoginFlag;
    private long courseId;

	private int positionId;

	private String bgColor;
	public long adRowId;

	public String getUrl() {
		return url;
	}

	/**
	 * Missing keys fall back to org.json's opt defaults: 0 for numbers and an empty string for
	 * text, so a missing "isurl" or "need_login" reads as false.
	 */
	public void fromJson(JSONObject json) {
		adId = json.optInt("id");
		url = json.optString("url");
		picUrl = json.optString("pic_url");
		picName = json.optString("pic_name");
		urlFlag = json.optInt("isurl");
		needLoginFlag = json.optInt("need_login");
		actionId = json.optInt("action_id");
		appId = json.optString("app_id");
		positionId = json.optInt("position_id");
		courseId = json.optLong("course_id");
		bgColor = json.optString("bg_color");
		adRowId = json.optLong("ad_row_id");
	}

	public int getAdId() {
		return adId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPicName() {
		return picName;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Only the value 1 counts as true; any other number, such as 2, gives false.
	 */
	public boolean isUrl() {
		return urlFlag == 1;
	}

	public int getActionId() {
		return actionId;
	}

	public String getAppId() {
		return appId;
	}

	public boolean isNeedLogin() {
		return this.needLoginFlag == 1;
	}

	public int getPositionId() {
		return positionId;
	}

    public long getCourseId() {
        return courseId;
    }
}
