/*
 * Builds a signed request to the activity_user endpoint from caller-supplied values and reads a
 * return URL from the reply. buildParams turns each non-null value into a string and adds a
 * timestamp, a token derived from that timestamp and a source marker. parseData stores
 * list.back_url, which getBackUrl then exposes. getKeyMap tells the base class which reply keys
 * hold the message, status and data.
 */
package com.belrefen.login.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.crypto.Md5Utils;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserTask extends StatusResponse {

	private String backUrl;

	private Map<String, Object> params;

	public ActivityUserTask( TaskCallback tcb, short taskID, Map<String, Object> params ) {
		super( tcb, taskID );
		this.params = params;
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.getWeapiBaseUrl() + "activity_user" ;
		Map<String, String> map = new ArrayMap<>();
		Object value=null;
		// Null values are skipped, so they are left out of the request instead of being sent as
		// the text "null".
		for (String key:params.keySet()){
			   value=params.get(key);
			   if (value!=null){
				   map.put( key,value.toString() );
			   }
		}
		String timesamp = String.valueOf( System.currentTimeMillis() );
		map.put( "x_timestamp", timesamp );
		// The token is the MD5 of a fixed string joined with the same timestamp sent as
		// x_timestamp, so both must come from this one value.
		String token = Md5Utils.md5( "TOKEN_SALT_PLACEHOLDER" + timesamp );
		map.put( "token", token );
		map.put("comefrom","15");
		// After this line params is null, so a second buildParams call on the same instance would
		// fail at params.keySet().
		params = null;
		return map;
	}

	@Override
	protected void parseData( String json ) throws JSONException {
		if ( StringUtil.isEmptyOrNull( json ) ) {
			return;
		}
		// If the reply has no "list" object, backUrl stays null; a list without back_url gives an
		// empty string.
		JSONObject jo = new JSONObject( json ).optJSONObject( "list" );
		if ( jo != null ) {
			backUrl = jo.optString( "back_url" );
		}
	}

	public String getBackUrl() {
		return backUrl;
	}

	@Override
	protected Map<String, String> getKeyMap() {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put( "ret", "msg" );
		map.put( "status", "code" );
		map.put( "data", "data" );
		return map;
	}
}
