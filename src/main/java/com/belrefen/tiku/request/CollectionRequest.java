/*
 * Sends a collection lookup through the gateway URL, with the host and route passed as parameters
 * next to the partner key, partner id and question text, and reports success from the response
 * code.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionRequest extends BaseResponse {

	private int code;
	private String partnerKey;
	private String partnerId;
	private String question;

	public CollectionRequest(TaskCallback callback, short status, String key, String id, String question) {
		super(callback, status);
		partnerKey = key;
		partnerId = id;
		this.question = question;
		url = ApiPaths.GATEWAY_PATH;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("host", "milano");
		params.put("url", "/v1/collection/getCollection");
		params.put("partner_key", partnerKey);
		params.put("partner_id", partnerId);
		params.put("question", question);
		ApiPaths.putActParams(params, "get");
		return params;
	}

	@Override
	protected void parseData(String generalData) throws JSONException {
		JSONObject jo = new JSONObject(generalData);
		// optInt gives 0 when code is missing or not numeric, so such a response also counts as
		// success.
		code = jo.optInt("code");
	}

	public boolean isSuccess() {
		return code == 0;
	}

}
