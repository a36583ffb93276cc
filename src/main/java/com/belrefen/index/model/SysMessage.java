/*
 * Plain data holder for one system message, filled field by field by ListSysMsgTask from the
 * listSysMsg response. The id comes from sysId, and read is true when the server's mark is 0. None
 * of the fields are set at construction, so an unset object reads as id 0, type 0, unread and null
 * strings.
 */
package com.belrefen.index.model;

public class SysMessage {

	private int id;
	private String title;
	private String url;
	private int type;
	private String summary;
	private String date;
	private boolean read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getTitle() {
		return title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public boolean isRead() {
		return read;
	}

}
