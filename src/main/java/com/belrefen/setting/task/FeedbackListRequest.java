/*
 * Requests one page of feedback entries and turns the JSON reply into FeedbackItem objects.
 * buildParams supplies the action and the page number for the settings URL set in the constructor.
 * parseResponse then stores the status, the message and the list, which callers read afterwards.
 */
package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.network.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc ${意见反馈列表}
 */
public class FeedbackListRequest extends BaseResponse {
	private final String action = "fankuiList";
	private int status;
	public List<FeedbackItem> feedbackList;
	private int pageNum;
	private String message;

	public FeedbackListRequest(TaskCallback callback, short requestCode, int pageNum) {
		super(callback, requestCode);
		super.url = ApiUrls.settingsPath;
		this.pageNum = pageNum;
	}

	@Override
	protected Map<String, String> buildParams() {
		// Assigns the inherited params field as well as returning it, so each call builds a fresh
		// map.
		params = new ArrayMap<>();
		ApiUrls.putActParams(params, action);
		// The page number is sent as its decimal string, e.g. 2 becomes "2".
		params.put("pdf_page_num", pageNum + "");
		return params;
	}

	@Override
	protected void parseResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		status = json.optInt("status");
		message = json.optString("ret");
		JSONArray resultArray = json.optJSONArray("data");

		// A missing or non-array data field gives zero entries, so feedbackList ends up empty
		// rather than null.
		int len = resultArray == null ? 0 : resultArray.length();
		feedbackList = new ArrayList<FeedbackItem>();
		for (int i = 0; i < len; i++) {
			FeedbackItem item = new FeedbackItem();
			// Reuses json for the i-th entry, since the outer object is no longer needed.
			json = resultArray.optJSONObject(i);
			item.setContent(json.optString("content"));
			// Each entry's reply sits under its own ret key, the same key name that holds the
			// top-level message.
			item.setReply(json.optString("ret"));
			// stat is read as text and turned into an int by setStatus.
			item.setStatus(json.optString("stat"));
			item.setTime(json.optLong("stime"));
			item.setId(json.optString("id"));
			feedbackList.add(item);
		}
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}
}
