/*
 * Builds the request for the invite endpoint and turns its JSON reply into an Invite. getParams
 * sets the inherited url field and the parameter map. parseData fills the invite field that
 * getInvite returns, and that field stays null until a non-empty reply has been parsed.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.Invite;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteTask extends StatusResponse {

	private Invite invite;

	public InviteTask(TaskCallback p, short m) {
		super(p, m);
	}

	@Override
	protected Map<String, String> getParams() {
		// The endpoint is assigned here, not in the constructor, so url is only set once the
		// parameters are requested.
		url = ApiUrls.shareRegUrl;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", UserInfo.getInstance().getProductId() + "");
		ApiUrls.putProjectActParams(params, "userInvite");
		return params;
	}

	@Override
	protected void parseData(String str) throws JSONException {
		// A null or empty body leaves invite untouched. Malformed JSON throws JSONException to the
		// caller instead.
		if (!StringUtil.isEmptyOrNull(str)) {
			JSONObject json = new JSONObject(str);
			invite = new Invite(json);
		}
	}

	/**
	 * @return the invite
	 */
	public Invite getInvite() {
		return invite;
	}

}
