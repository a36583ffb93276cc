/*
 * Describes one points task rule. An instance holds null strings, zero limits and a false status
 * until parse copies the event, desc, max, min and status keys from a JSON object, using org.json
 * defaults for any key that is missing.
 */
package com.belrefen.integral.model;

import org.json.JSONObject;

public class PointsRule {
	private String eventName, description;
	private int max, min;
	private boolean status;

	public String getEventName() {
		return eventName;
	}

	public void parse(JSONObject json) {
		eventName = json.optString("event");
		description = json.optString("desc");
		max = json.optInt("max");
		status = json.optBoolean("status");
		min = json.optInt("min");
	}

	public String getDescription() {
		return description;
	}
	
	public boolean isStatus() {
		return status;
	}
	
	public int getMax() {
		return max;
	}
	
	public int getMin() {
		return min;
	}
}
