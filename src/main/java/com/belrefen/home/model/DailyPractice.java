/*
 * Keeps the daily_practice text from a JSON object, empty if absent.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 日常练习
 */
public class DailyPractice {

	private String content;

	public DailyPractice(JSONObject jo) {
		content = jo.optString("daily_practice");
	}

}
