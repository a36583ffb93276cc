/*
 * Holds one home-screen entry read from JSON with opt getters, so absent keys become empty strings
 * or 0; the no-argument constructor leaves every field at its default.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 首页功能入口
 */
public class HomeEntry {

	private String openUrl;
	private String picUrl;
	private String iconName;
	private String umengKey;

	private int type;
	private int needLogin;

	public HomeEntry(JSONObject jo) {
		openUrl = jo.optString("open_url");
		type = jo.optInt("type");
		needLogin = jo.optInt("need_login");
		picUrl = jo.optString("pic_url");
		iconName = jo.optString("icon_name");
		umengKey = jo.optString("umeng_key");
	}

	public HomeEntry() {

	}

}
