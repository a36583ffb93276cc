/*
 * Holds one headline article read from JSON, and parseList turns a response's data array into
 * Article objects.
 */
package com.belrefen.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头条文章条目
 */
public class Article {

	private String title;
	private String description;
	private String url;
	private String picUrl;
	private long pubDate;

	private int clickCount;
	private int id;

	/**
	 * Uses opt getters, so absent keys leave empty strings and zeros instead of throwing.
	 */
	public Article(JSONObject jo) {
		id = jo.optInt("id");
		title = jo.optString("title");// 标题
		picUrl = jo.optString("litpic");// 图片地址
		description = jo.optString("description");// 摘要
		url = jo.optString("arcurl");// 文章地址
		clickCount = jo.optInt("click");// 点击量
		pubDate = jo.optLong("pubdate");// 发布时间戳
	}

	/**
	 * Returns null, not an empty list, when data is missing or empty; entries that are not objects
	 * are skipped, so a non-null list can still be empty.
	 */
	public static final List<Article> parseList(JSONObject jo, int pageNum) {
		jo.optInt("Total");
		JSONArray ja = jo.optJSONArray("data");

		List<Article> list = null;
		if (ja != null && ja.length() > 0) {
			list = new ArrayList<Article>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject temp = ja.optJSONObject(i);
				if (temp == null) {
					continue;
				}
				list.add(new Article(temp));
			}
		}

		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getUrl() {
		return url;
	}

	public int getClickCount() {
		return clickCount;
	}

	public long getPubDate() {
		return pubDate;
	}

	public int getId() {
		return id;
	}

}
