/*
 * Requests one live course's details by id and parses them into a ZhiboItem, using callback code
 * 1. course stays null when the reply is not a success.
 */
package com.belrefen.zhibo.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.model.ZhiboItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 一场直播的详情 (TkZhibo getInfo); 失败时 course 为 null
 */
public final class ZhiboDetailTask extends BaseTask {

	private final String id;
	public ZhiboItem course;

	public ZhiboDetailTask(TaskCallback callback, String id) {
		super(callback, (short) 1);
		this.id = id;
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.tkZhiboUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		ApiUrls.putProjectActParams(params, "getInfo");
		params.put("zhibo_id", id);
		return params;
	}

	@Override
	protected boolean onResponse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		JSONObject data = json.optJSONObject("data");
		// Both status 100 and a data object are needed; otherwise course keeps its earlier value,
		// which is null for a fresh task.
		if (json.optInt("status") == 100 && data != null) {
			course = new ZhiboItem(data);
		}
		// Any reply that parses returns true; a failure shows only as a null course.
		return true;
	}

	public void startTask() {
		start();
	}
}
