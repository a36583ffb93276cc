/*
 * Changes the logged-in member's password. It sends the old and new passwords with the member id
 * taken from UserInfo and the modifyPassword act, then reads status and ret from the reply for the
 * getters.
 */
package com.belrefen.account.task2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.net.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswordRequest extends BaseResponse {

	private String oldPassword, newPassword, ret;
	private int status;

	public ModifyPasswordRequest(String oldPwd, String newPwd,
			TaskCallback callback, short cmd) {
		super(callback, cmd);
		this.oldPassword = oldPwd;
		this.newPassword = newPwd;
	}

	/*
	必传
	 */
	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.membersPath;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);
		// The member id is read from the UserInfo singleton when parameters are built, not when
		// the request is constructed.
		params.put("members_id", UserInfo.getInstance().getMembersId() + "");
		ApiUrls.putActParams(params, "modifyPassword");
		return params;
	}

	/*
	必传
	 */
	@Override
	protected void parseJson(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		// optString and optInt give "" and 0 for missing fields, so an incomplete reply parses
		// without throwing and reads as a status other than 100.
		ret = json.optString("ret");
		status = json.optInt("status");
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}
}
