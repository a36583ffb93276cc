/*
 * Data holder for one feedback entry, filled field by field from a server reply and read by the
 * list row view.
 */
package com.belrefen.setting.model;

/**
 * Desc ${意见反馈数据Bean}
 */
public class FeedbackItem {
	private String id;// 反馈ID
	private String content;// 意见内容
	private int status;// 处理状态
	private String reply;// 答复
	private long time;

	public String getContent() {
		return content;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Parses the numeric status text; a null or non-numeric string makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public void setStatus(String status) {
		this.status = Integer.valueOf(status);
	}

	public long getTime() {
		return time;
	}

	public void setId(String id) {
		this.id = id;
	}
}
