/*
 * Holds one points-history entry read from a JSON object. Missing keys fall back to the org.json
 * defaults of an empty string and 0, and handle_type becomes a flag that is true only when its
 * value is exactly 1.
 */
package com.belrefen.integral.model;

import org.json.JSONObject;

public class PointsRecord {
	private String subject, eventDesc, regdate;
	private int num;
	private boolean handleType;

	public PointsRecord(JSONObject json) {
		this.subject = json.optString("subject");
		this.eventDesc = json.optString("event_desc");
		this.num = json.optInt("num");
		this.regdate = json.optString("regdate");
		this.handleType = json.optInt("handle_type") == 1;
	}

	public String getSubject() {
		return subject;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public String getRegdate() {
		return regdate;
	}

	public boolean isHandleType() {
		return handleType;
	}

	public int getNum() {
		return num;
	}
}
