/*
 * Plain mutable holder for one news topic: callers fill each field through its setter and read it
 * back unchanged, with no parsing or checks, so an unset id is 0 and unset strings are null.
 */
package com.belrefen.home.model;

/**
 * 资讯话题: one entry of the news list, with what its detail screen shows and shares.
 */
public class Topic {

	/**
	 * Nothing here checks that the id is positive or unique; 0 also means it was never set.
	 */
	private int id;
	private String title;
	private String info;
	private String picUrl;
	private String coverUrl;
	private String content;
	private String shareUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 摘要 */
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
