/*
 * Loads the first-level categories of a module for the current project and subject. The module id
 * goes into the params map at construction, getParams adds the remaining keys to that same map,
 * and parseData reads a top-level JSON array into Category objects.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.model.Category;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstCategoryRequest extends StatusResponse {
	public List<Category> categories;

	private Map<String, String> params = new ArrayMap<String, String>();

	public FirstCategoryRequest(TaskCallback callback, short status, int icidModule) {
		super(callback, status);
		params.put("icid_module", "" + icidModule);
		url = ApiPaths.TIKU_PATH;
	}

	@Override
	protected Map<String, String> getParams() {
		params.put("project_id", UserInfo.getInstance().getProductId());
		params.put("subject_id", UserInfo.getInstance().getCourseId());
		params.put("empty_find_first", "y");
		ApiPaths.putActParams(params, "getFirstCate");
		return params;
	}

	@Override
	protected void parseData(String generalData) throws JSONException {
		// The map is dropped once a response arrives, so getParams, which writes into it, has to
		// run before parseData.
		params = null;
		JSONArray ja = new JSONArray(generalData);
		categories = new ArrayList<Category>();
		JSONObject jo;
		int count = ja.length();
		for (int i = 0; i < count; i++) {
			// Every array element has to be an object. Otherwise a JSONException ends the parse
			// with categories only partly filled.
			jo = ja.getJSONObject(i);
			categories.add(new Category(jo));
		}
	}
}
