/*
 * Asks the members API, as a guest, to send a verification message to a phone number, with tag
 * sent alongside. parseJson stores status and ret and, only on status 100, the session id from the
 * data object. Callers read all three through the getters.
 */
package com.belrefen.account.task2;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.net.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取访问session
 */
public class SendCodeRequest extends BaseResponse {

	private int status, tag;
	private String ret, phone, sessionId;

	/**
	 * @param phone 手机号
	 */
	public SendCodeRequest(String phone, int tag, TaskCallback ca, short cmd) {
		super(ca, cmd);
		this.phone = phone;
		this.tag = tag;
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.membersPath;
		Map<String, String> params = new ArrayMap<String, String>();
		// The int tag is sent as its decimal text, so tag 2 becomes "2".
		params.put("tag", tag + "");
		params.put("phone", phone);
		ApiUrls.putGuestActParams(params, "sendMessage");
		return params;
	}

	@Override
	protected void parseJson(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		status = json.getInt("status");
		ret = json.getString("ret");
		if (status == 100) {
			// On status 100 a missing data object or sessionId makes getJSONObject or getString
			// throw. For any other status, sessionId stays null.
			JSONObject jsonData = json.getJSONObject("data");
			sessionId = jsonData.getString("sessionId");
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}
}
