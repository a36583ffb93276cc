/*
 * Plain data holder for one system information entry: id, title, body text, time text and a read
 * flag. Each field has a getter and a setter, and none of them checks its value.
 */
package com.belrefen.system.model;

/**
 * 体系信息条目: one entry of the system information list; read once its detail was opened.
 */
public class SystemItem {

	private int id;
	private String title;
	private String info;
	private String time;
	/**
	 * Starts false, and setRead is the only method that changes it.
	 */
	private boolean read;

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
