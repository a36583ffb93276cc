/*
 * Sends the live push setting value to the settings URL and reads status and desc from the reply.
 */
package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.network.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc ${直播推送设置}
 */
public class LivePushRequest extends BaseResponse {
	private String desc;// 返回信息
	private String status;
	private String pushValue;// 设置提醒

	public LivePushRequest(TaskCallback callback, short requestCode, String pushValue) {
		super(callback, requestCode);
		this.pushValue = pushValue;
	}

	@Override
	protected Map<String, String> buildParams() {
		super.url = ApiUrls.settingsPath;

		Map<String, String> params = new ArrayMap<>();
		// act is put directly here and again through putActParams with the same value.
		params.put("act", "livePushSet");
		params.put("setval", pushValue);
		ApiUrls.putActParams(params, "livePushSet");
		return params;

	}

	@Override
	protected void parseResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		// getString throws JSONException if status or desc is missing, unlike the opt calls in the
		// other requests, so that failure surfaces from parseResponse.
		status = json.getString("status");
		desc = json.getString("desc");
	}
}
