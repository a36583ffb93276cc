package com.belrefen.home.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's study state from the home data (StartPage act=home): exam countdown, sign-in,
 * answered questions, unread messages, push setting, images and the ad bar items.
 */
public class HomeStudyInfo {

	private long examTime;
	private boolean signed;
	private int signDays;
	private int answerCount;
	private int unreadCount;
	private boolean pushOn;
	private String festiveImageUrl;
	private String infoImageUrl;
	private String homeConfig;
	private List<Item> adItems;

	/**
	 * Reads countdown_data (exam time, seconds), is_sign (1 = signed today), sign_num,
	 * item_num, system_message_num, push_live_set (2 = on), bdpic, layer, the cover of the first
	 * zixun_list entry and live_one[]. Returns null for empty or unreadable text.
	 */
	public static HomeStudyInfo parse(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(text);
			HomeStudyInfo info = new HomeStudyInfo();
			info.examTime = jo.optLong("countdown_data");
			info.signed = jo.optInt("is_sign") == 1;
			info.signDays = jo.optInt("sign_num");
			info.answerCount = jo.optInt("item_num");
			info.unreadCount = jo.optInt("system_message_num");
			info.pushOn = jo.optInt("push_live_set") == 2;
			info.festiveImageUrl = jo.optString("bdpic");
			info.homeConfig = jo.optString("layer");
			JSONObject zixun = jo.optJSONObject("zixun_list");
			JSONArray news = zixun != null ? zixun.optJSONArray("data") : null;
			if (news != null && news.length() > 0 && news.optJSONObject(0) != null) {
				info.infoImageUrl = news.optJSONObject(0).optString("litpic");
			}
			JSONArray ads = jo.optJSONArray("live_one");
			if (ads != null) {
				info.adItems = new ArrayList<Item>();
				for (int i = 0; i < ads.length(); i++) {
					JSONObject o = ads.optJSONObject(i);
					if (o != null) {
						info.adItems.add(new Item(o));
					}
				}
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Exam time in seconds since the epoch, 0 when not set. */
	public long getExamTime() {
		return examTime;
	}

	/** The exam time the home countdown counts to. */
	public long getCountDown() {
		return examTime;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public int getSignDays() {
		return signDays;
	}

	public void setSignDays(int signDays) {
		this.signDays = signDays;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	/** Unread system messages. */
	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/** The message badge count; the same unread system messages. */
	public int getMessageCount() {
		return unreadCount;
	}

	public boolean isPushOn() {
		return pushOn;
	}

	public String getFestiveImageUrl() {
		return festiveImageUrl;
	}

	public String getInfoImageUrl() {
		return infoImageUrl;
	}

	public String getHomeConfig() {
		return homeConfig;
	}

	public List<Item> getAdItems() {
		return adItems;
	}

	/** An entry of the home ad bar: type 1 a live lecture, type 2 a web page. */
	public static class Item {
		private int type;
		private String url;
		private int liveId;
		private int lectureType;

		Item(JSONObject o) {
			type = o.optInt("type");
			url = o.optString("url");
			liveId = o.optInt("course_id");
			lectureType = o.optInt("lecture_type");
		}

		public int getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public int getLiveId() {
			return liveId;
		}

		public int getLectureType() {
			return lectureType;
		}
	}
}
