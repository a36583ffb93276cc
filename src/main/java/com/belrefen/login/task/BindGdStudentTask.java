/*
 * Binds an account to the current user, either by registering a phone with a verification code or
 * by sending an existing account name and password. setArgs must run before buildParams, because
 * it stores the bind type, credentials and device values, and it also stores the UserInfo
 * singleton whose auth token becomes student_id. parseData replaces account with a UserInfo built
 * from app_user_info. When bindInfo is also present, its code and message override the status,
 * message and error flags.
 */
package com.belrefen.login.task;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindGdStudentTask extends StatusResponse {
	private String loginName;
	private String credential;
	private UserInfo account;
	private String deviceCode;
	private String sessionId;
	private String deviceToken;
	private String bindType;

	public BindGdStudentTask( TaskCallback tcb, short taskID ) {
		super( tcb, taskID );
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.memberApiUrl + "bindGdStudent";
		Map<String, String> params = new ArrayMap<String, String>();
		// account is null until setArgs has run, so calling buildParams first throws a
		// NullPointerException here.
		params.put( "student_id", account.getAuthToken() );
		params.put( "version", AppEnvironment.deviceId );
		params.put( "we_version", "v1.0.1" );
		params.put( "device_type", "1" );
		params.put( "device_code", deviceCode );
		params.put( "device_info", Build.MODEL );
		params.put( "project_id", UserInfo.getInstance().getProductId() );
		params.put( "app_source", "35" );
		params.put( "source", "35" );
		params.put( "versionCode", AppEnvironment.screenHeight + "" );
		params.put( "device_tokens", deviceToken );
		params.put( "bind_type", bindType );
		params.put( "comefrom", "15" );
		String password;
		// Registration sends phone and code, and sends the session id under three separate keys.
		// Any other bind type, including null, takes the account-and-password branch.
		if ( "register".equals( bindType ) ) {
			params.put( "phone", loginName );
			params.put( "code", credential );
			params.put( "app_session_id", sessionId );
			params.put( "apidea_session_id", sessionId );
			params.put( "session_id", sessionId );
			params.put( "username", "" );
			// A registering user has no chosen password, so 130 random bits are written in base
			// 32, which gives at most 26 characters (130 / 5).
			password = new BigInteger( 130, new SecureRandom() ).toString( 32 );
		} else {
			params.put( "account", loginName );
			password = credential;
		}
		params.put( "password", password );

		return params;
	}

	public void setArgs( String bindType, String account, String password, String deviceToken,
			String deviceCode, String sessionId ) {
		this.bindType = bindType;
		this.loginName = account;
		this.credential = password;
		this.deviceCode = deviceCode;
		this.sessionId = sessionId;
		this.deviceToken = deviceToken;
		this.account = UserInfo.getInstance();
	}

	@Override
	protected void parseData( String json ) throws JSONException {
		if ( StringUtil.isEmptyOrNull( json ) ) {
			return;
		}
		JSONObject obj = new JSONObject( json );
		JSONObject joinfo = obj.optJSONObject( "app_user_info" );
		if ( joinfo != null ) {
			account = new UserInfo( joinfo );
			JSONObject info = obj.optJSONObject( "bindInfo" );
			if ( info != null ) {
				// These bindInfo values are read only when app_user_info was present. Codes
				// missing from getErrorCodes map to the flag 0x1000.
				status = info.optInt( "code" );
				ret = info.optString( "message" );
				errorFlags = (short) getErrorCodes().get( status, 0x1000 );
			}

		}
	}

	/**
	 * Before a successful parseData this returns the singleton captured by setArgs. After it, this
	 * returns the newly parsed UserInfo.
	 */
	public UserInfo getAccount() {
		return account;
	}

	@Override
	protected Map<String, String> getKeyMap() {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put( "ret", "message" );
		map.put( "status", "code" );
		map.put( "data", "data" );
		return map;
	}

	public String getBindType() {
		return bindType;
	}

}
