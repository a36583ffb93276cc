/*
 * Asks the server for the current user's open id, naming the user by the auth token of the
 * UserInfo singleton, and keeps list.open_id for getOpenId. It extends JsonResponse rather than
 * StatusResponse, so it takes no task id and defines no key map.
 */
package com.belrefen.login.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenIdTask extends JsonResponse {
	private String openId;

	public OpenIdTask( TaskCallback tcb ) {
		super( tcb );
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.memberApiUrl + "get-save-user-openid";
		Map<String, String> params = new ArrayMap<String, String>();
		params.put( "student_id", UserInfo.getInstance().getAuthToken() );
		params.put( "comefrom", "15" );
		params.put( "version", AppEnvironment.deviceId );
		return params;
	}

	@Override
	protected void parseData( String json ) throws JSONException {
		if ( StringUtil.isEmptyOrNull( json ) ) {
			return;
		}
		// With no "list" object openId stays null. A list without open_id yields an empty string
		// instead.
		JSONObject jo = new JSONObject( json ).optJSONObject( "list" );
		if ( jo == null ) {
			return;
		}
		openId = jo.optString( "open_id" );
	}

	public String getOpenId() {
		return openId;
	}
}
