/*
 * Requests the user's sign-in summary for the current product and parses it into a SignInfo. The
 * inherited status field gates parsing, so getSignInfo returns null unless the reply was non-empty
 * and status equalled 100.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.SignInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInfoTask extends StatusResponse {
	private SignInfo signInfo;

	public SignInfoTask(TaskCallback c, short mark) {
		super(c, mark);
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.signUrl;
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("project_id", "" + UserInfo.getInstance().getProductId());
		ApiUrls.putProjectActParams(map, "getSignInfo");
		return map;
	}

	@Override
	protected void parseData(String str) throws JSONException {
		if (!StringUtil.isEmptyOrNull(str)) {
			JSONObject json = new JSONObject(str);
			// status comes from the base class. Any value other than 100 leaves signInfo null even
			// when the JSON is well formed.
			if (status == 100) {
				signInfo = new SignInfo();
				// optInt yields 0 for a missing key, so absent fields read as zero rather than
				// failing the parse.
				signInfo.setPoints(json.optInt("cont_sign"));
				// 获取累计签到天数
				signInfo.setTotalDays(json.optInt("count_sign"));
				// 获取当前是否签到
				signInfo.setStatus(json.optInt("is_sign"));
			}
		}
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

}
