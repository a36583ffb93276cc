/*
 * Mini program link details that SubjectAd fills from its own JSON and that updateFrom can
 * refresh.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 小程序
 */
public class MiniProgram {
	//小程序内容id
	private String miniId;

	//跳转小程序路径、参数
	private String miniPath;

	//小程序 h5 地址
	private String miniUrl;

	//小程序Banner图片
	private String bannerUrl;

	public MiniProgram() {
	}

	/**
	 * Reads only mini_id and mini_path, so miniUrl and bannerUrl stay null until updateFrom runs.
	 */
	public MiniProgram(JSONObject json) {
		miniId = json.optString("mini_id");
		miniPath = json.optString("mini_path");
	}

	public String getMiniId() {
		return miniId;
	}

	/**
	 * Overwrites all four fields; absent keys become empty strings.
	 */
	public void updateFrom(JSONObject json) {
		miniId = json.optString("mini_id");
		miniPath = json.optString("mini_path");
		bannerUrl = json.optString("banner_url");
		miniUrl = json.optString("mini_url");
	}

	public String getMiniPath() {
		return miniPath;
	}

	public String getMiniUrl() {
		return miniUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}
}
