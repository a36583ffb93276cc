/*
 * Sends a booking request for one live course and keeps the server's status and message for the
 * callback to read. getParams builds the request and onResponse parses the reply; the callback
 * code is the one passed in.
 */
package com.belrefen.zhibo.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 预约一场直播 (TkZhibo book); status 100 为预约成功, message 是服务器的提示
 */
public final class BookTask extends BaseTask {

	private final String id;
	public int status;
	private String message;

	public BookTask(TaskCallback callback, short code, String id) {
		super(callback, code);
		this.id = id;
	}

	@Override
	protected Map<String, String> getParams() {
		// The endpoint is set when the request parameters are built, not in the constructor.
		url = ApiUrls.tkZhiboUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		ApiUrls.putProjectActParams(params, "book");
		params.put("zhibo_id", id);
		return params;
	}

	@Override
	protected boolean onResponse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// A missing status reads as 0 and a missing ret as an empty string.
		status = json.optInt("status");
		message = json.optString("ret");
		// true is returned whatever the status, so callers must check status for 100 themselves.
		return true;
	}

	public String getMessage() {
		return message;
	}

	public void startTask() {
		start();
	}
}
