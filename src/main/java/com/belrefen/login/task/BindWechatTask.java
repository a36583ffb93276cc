/*
 * Links a WeChat login to an account using the ids passed to setParams, which must run before
 * buildParams. parseData ignores the reply body, so callers see only the status and message that
 * the base class reads through the keys in getKeyMap.
 */
package com.belrefen.login.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class BindWechatTask extends StatusResponse {
	private String studentId;
	private int gdStudentId;
	private String apideaSessionId;

	public BindWechatTask( TaskCallback tcb, short taskID ) {
		super( tcb, taskID );
	}

	@Override
	protected Map<String, String> buildParams() {
		url = ApiUrls.memberApiUrl + "gdaccount-bind-wchat";
		Map<String, String> params = new ArrayMap<String, String>();
		params.put( "student_id", studentId );
		params.put( "apidea_session_id", apideaSessionId );
		// gdStudentId is a primitive int, so if setParams was never called this sends "0" rather
		// than a missing value.
		params.put( "gd_student_id", String.valueOf( gdStudentId ) );
		params.put( "version", "v1.0.1" );
		params.put( "project_id", UserInfo.getInstance().getProductId() );
		params.put( "app_source", "35" );
		params.put( "comefrom", "15" );
		params.put( "source", "35" );
		return params;
	}

	public void setParams( int gdStudentId, String studentId, String apideaSessionId ) {
		this.studentId = studentId;
		this.gdStudentId = gdStudentId;
		this.apideaSessionId = apideaSessionId;
	}

	@Override
	protected void parseData( String json ) {
	}

	@Override
	protected Map<String, String> getKeyMap() {
		Map<String, String> map = new ArrayMap<String, String>();
		map.put( "ret", "message" );
		map.put( "status", "code" );
		map.put( "data", "data" );
		return map;
	}

}
