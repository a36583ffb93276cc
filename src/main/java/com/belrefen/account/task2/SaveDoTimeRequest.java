/*
 * Posts cached answer-time data to the do-time URL under the saveDoTime act, built with project
 * act parameters. It extends StatusResponse and takes the TaskCallback from the util.task package,
 * unlike the other requests here that use util.net.
 */
package com.belrefen.account.task2;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

/**
 * 缓存答题时间
 */
public class SaveDoTimeRequest extends StatusResponse {

	private String doTimeData;

	public SaveDoTimeRequest(TaskCallback callback, short cmd,
			String doTimeData) {
		super(callback, cmd);
		this.doTimeData = doTimeData;
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.doTimeUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		// The data is sent as a single already-built string; this class does not format or check
		// it.
		params.put("do_time_data", doTimeData);
		ApiUrls.putProjectActParams(params, "saveDoTime");
		return params;
	}

	@Override
	protected void parseData(String data) {
	}
}
