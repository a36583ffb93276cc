/*
 * Sends a password reset for a phone number. The request carries the verification code, the new
 * password, a session id, and a description of the device and its push registration. Because it
 * uses guest act parameters, it does not depend on a logged-in UserInfo. parseJson fills status
 * and ret for the getters, and onRelease drops the stored context.
 */
package com.belrefen.account.task2;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.net.TaskCallback;
import com.umeng.message.PushAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordRequest extends BaseResponse {
	private Context context;
	private String phone, code, newPassword, appSessionId, ret;
	private int status;

	public ForgetPasswordRequest(Context context, String phone, String code,
			String newPassword, String appSessionId, TaskCallback ca, short cmd) {
		super(ca, cmd);
		this.phone = phone;
		this.code = code;
		this.newPassword = newPassword;
		this.appSessionId = appSessionId;
		// Only the application context is kept, so a passed Activity is not held by the request.
		this.context = context.getApplicationContext();
	}

	/*
	必传
	 */
	@Override
	protected Map<String, String> getParams() {
		// The URL is assigned when parameters are built rather than in the constructor.
		url = ApiUrls.membersPath;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("new_password", newPassword);
		params.put("app_session_id", appSessionId);
		// device_type is always sent as the text "1", and device_address below is always empty.
		params.put("device_type", "1");
		params.put("device_code", DeviceUtil.getDeviceCode(context));
		params.put("device_info", Build.MODEL);
		params.put("device_address", "");
		// For U-push
		params.put("device_tokens", PushAgent.getInstance(context).getRegistrationId());
		// Adds the act name forgetPassword through the guest variant, unlike the member requests
		// that use putActParams.
		ApiUrls.putGuestActParams(params, "forgetPassword");
		return params;
	}

	/*
	必传
	 */
	@Override
	protected void parseJson(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		// getInt and getString throw JSONException when status or ret is missing, so a partial
		// response fails parsing instead of yielding defaults.
		status = json.getInt("status");
		ret = json.getString("ret");
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}

	@Override
	protected void onRelease() {
		// 成员置空
		this.context = null;
	}
}
