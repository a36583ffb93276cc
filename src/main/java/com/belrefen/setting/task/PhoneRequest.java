/*
 * Fetches a phone number from the other URL, keeping a built-in default number unless the reply
 * status is 100.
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
 * Desc ${获取电话号码}
 */
public class PhoneRequest extends BaseResponse {
	private int status;
	private String result;
	/**
	 * Returned by getPhone until a reply with status 100 has been parsed.
	 */
	private String phone = "400-555-0100";

	public PhoneRequest(TaskCallback callback, short requestCode) {
		super(callback, requestCode);

	}

	@Override
	protected Map<String, String> buildParams() {
		super.url = ApiUrls.otherUrl;
		Map<String, String> params = new ArrayMap<>();
		params.put("act", "getPhone");
		ApiUrls.putActParams(params, "getPhone");
		return params;
	}

	@Override
	protected void parseResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		status = json.optInt("status");
		this.result = json.optString("ret");
		// With status 100 the data value replaces the default; a missing data key gives an empty
		// string rather than the default.
		if (status == 100) {
			phone = json.optString("data");
		}

	}

	public String getPhone() {
		return phone;
	}
}
