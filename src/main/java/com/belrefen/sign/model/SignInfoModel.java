/*
 * Fetches the sign-in status list and the activity list from the sign endpoint and turns the JSON
 * payload into two maps keyed by date. buildParams sets the target url and request parameters, and
 * getKeyMap tells the base response which JSON fields hold the status and the payload. parseData
 * fills the public maps, which presenters read once the callback fires.
 */
package com.belrefen.sign.model;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInfoModel extends JsonResponse {

	/**
	 * Keyed by each item's date with dashes removed, so a later item with the same date replaces
	 * an earlier one; stays null when the list is missing or empty.
	 */
	public Map<String, SignInfo>	dailyStatusMap;
	public Map<String, ActivityInfo> activityInfoMap;

	public SignInfoModel(TaskCallback callback) {
		super(callback);
	}

	@Override
	protected Map<String, String> buildParams() {
		// url is assigned here as a side effect, before the base class sends the request.
		url = ApiUrls.signUrl;
		Map<String, String> map = new ArrayMap<>();
		ApiUrls.putProjectActParams(map, "");
		return map;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (StringUtil.isEmptyOrNull(data)) {
			return;
		}
		JSONObject object = new JSONObject(data);
		JSONArray array = object.optJSONArray("list");
		if (null != array && array.length() > 0) {
			// Created lazily and never cleared, so a second parse on the same instance merges into
			// the existing entries.
			if (null == dailyStatusMap) {
				dailyStatusMap = new ArrayMap<>();
			}
			JSONObject itemJson;
			SignInfo info;
			for (int i = 0; i < array.length(); i++) {
				itemJson = array.optJSONObject(i);
				if (null == itemJson) {
					continue;
				}
				info = new SignInfo();
				info.setStatus(itemJson.optInt("clock_status"));
				info.setDays(itemJson.optInt("num"));
				info.setDate(itemJson.optString("date").replaceAll("-", ""));
				// Only a times value of exactly 2 marks a made-up day; any other value, including
				// a missing key read as 0 by optInt, gives false.
				info.setMakeUp(itemJson.optInt("times") == 2);
				dailyStatusMap.put(info.getDate(), info);
			}
		}

		// 活动信息
		object = object.optJSONObject("activity_info");
		if (null != object) {
			array = object.optJSONArray("activity_list");
			if (null != array && array.length() > 0) {
				if (null == activityInfoMap) {
					activityInfoMap = new ArrayMap<>();
				}
				JSONObject itemJson;
				ActivityInfo info;
				for (int i = 0; i < array.length(); i++) {
					itemJson = array.optJSONObject(i);
					if (null == itemJson) {
						continue;
					}
					// ActivityInfo reads its own fields from the item, and entries that share a
					// date overwrite earlier ones.
					info = new ActivityInfo(itemJson);
					activityInfoMap.put(info.getDate(), info);
				}
			}
		}
	}

	@Override
	protected Map<String, String> getKeyMap() {
		Map<String, String> map = new ArrayMap<>();
		map.put("message", "");
		map.put("code", "status");
		map.put("data", "data");
		return map;
	}

}
