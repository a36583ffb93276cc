package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * A recommendation shown on the score report (an entry of "ads").
 */
public class Recommend {
	private int type;

	public Recommend(JSONObject obj) {
		type = obj.optInt("type");
	}

	/** Type 3 and the other types open different targets. */
	public int getType() {
		return type;
	}
}
