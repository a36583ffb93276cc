/*
 * Builds a home advertisement from JSON; parse returns null when given a null object.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 首页广告
 */
public class HomeAd {
	private int id;
	private int type;
	private String picUrl;
	// 是否跳转外部URL
	private boolean isUrl;

	private String url;

	private String title;

	public static HomeAd parse(JSONObject jo) {
		if (jo != null) {
			HomeAd ha = new HomeAd();
			ha.id = jo.optInt("id");
			ha.type = jo.optInt("type");
			ha.isUrl = jo.optInt("isurl") == 1;

			String url = jo.optString("url");
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			ha.url = url;

			ha.picUrl = jo.optString("pic_url");
			ha.title = jo.optString("title");
			return ha;
		}
		return null;
	}

}
