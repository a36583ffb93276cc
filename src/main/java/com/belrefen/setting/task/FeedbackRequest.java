/*
 * Submits a feedback text together with the device model and the app version name, both captured
 * when the object is built. buildParams sets the settings URL and the action. parseResponse keeps
 * the server status and its ret text for getStatus and getMessage.
 */
package com.belrefen.setting.task;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.network.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc ${发表意见}
 */
public class FeedbackRequest extends BaseResponse {
	private String content;
	private String phoneModel;// 手机型号
	private String version;// 当前版本
	private String result;
	private int status;

	public FeedbackRequest(Context context, String content, TaskCallback callback, short requestCode) {
		super(callback, requestCode);
		this.content = content;
		this.phoneModel = Build.MODEL;
		this.version = DeviceUtil.getVersionName(context);
	}

	@Override
	protected Map<String, String> buildParams() {
		// The URL is assigned inside buildParams, so it is only in place after this method has
		// run.
		super.url = ApiUrls.settingsPath;
		Map<String, String> params = new ArrayMap<>();
		params.put("content", content);
		params.put("phoneModel", phoneModel);
		params.put("version", version);
		ApiUrls.putActParams(params, "fankui");
		return params;
	}

	@Override
	protected void parseResponse(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		// optInt gives 0 when status is absent or not numeric.
		status = json.optInt("status");
		this.result = json.optString("ret");
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return result;
	}
}
