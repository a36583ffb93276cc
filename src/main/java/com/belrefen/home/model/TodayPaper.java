/*
 * Reads today's paper summary from the today_paper object and the matching Paper from the sibling
 * do_info object.
 */
package com.belrefen.home.model;

import com.belrefen.tiku.model.Paper;

import org.json.JSONObject;

/**
 * 今日试卷
 */
public class TodayPaper {

	private String title;
	private int itemNum;
	private int itemsType;
	private int takesTest;

	private int examType;

	private Paper paper;

	public TodayPaper(JSONObject json) {
		JSONObject jo = json.optJSONObject("today_paper");
		// Without today_paper every field keeps its default and do_info is ignored even if
		// present; paper also stays null when do_info is absent.
		if (jo != null) {
			title = jo.optString("title");
			itemNum = jo.optInt("item_num");
			itemsType = jo.optInt("items_type");
			takesTest = jo.optInt("takes_test");
			examType = jo.optInt("etype");
			jo = json.optJSONObject("do_info");
			if (jo != null) {
				paper = new Paper(jo);
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public int getItemNum() {
		return itemNum;
	}

	public int getItemsType() {
		return itemsType;
	}

	public int getTakesTest() {
		return takesTest;
	}

	public int getExamType() {
		return examType;
	}

	public Paper getPaper() {
		return paper;
	}
}
