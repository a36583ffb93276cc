/*
 * Requests the sign-in ranking from the sign endpoint with the "rank" action and an offset of 10,
 * then parses the returned list into RankItem objects in server order. While parsing, it looks for
 * the logged-in user's student id and writes that user's 1-based position into the shared UserInfo
 * singleton as classType, so a parse changes state beyond rankList.
 */
package com.belrefen.sign.model;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.sign.model.RankItem;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignRankModel extends JsonResponse {

	/**
	 * Stays null when the data is empty or the list is missing or empty; otherwise each parse
	 * replaces it with a new list.
	 */
	public List<RankItem>	rankList;

	public SignRankModel(TaskCallback callback) {
		super(callback);
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.signUrl;
		Map<String, String> map = new ArrayMap<>();
		map.put("offset", String.valueOf(10));
		ApiUrls.putProjectActParams(map, "rank");
		return map;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (StringUtil.isEmptyOrNull(data)) {
			return;
		}
		JSONObject object = new JSONObject(data);
		JSONArray array = object.optJSONArray("list");
		if (null == array || array.length() <= 0) {
			return;
		}

		rankList = new ArrayList<>();
		JSONObject itemJson;
		RankItem item;
		boolean hasFoundUser = false;
		for (int i = 0; i < array.length(); i++) {
			itemJson = array.optJSONObject(i);
			if (null == itemJson) {
				continue;
			}
			item = new RankItem(itemJson);
			// Only the first match is recorded, and a missing student_id reads as 0 through
			// optInt.
			if (!hasFoundUser && UserInfo.getInstance().isLoggedIn()
					&& UserInfo.getInstance().getStudentId() == itemJson
							.optInt("student_id")) {
				hasFoundUser = true;
				// Position is the array index plus one, so the third element gives 3; skipped null
				// items still count toward the index.
				UserInfo.getInstance().classType = i + 1;
			}
			rankList.add(item);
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
