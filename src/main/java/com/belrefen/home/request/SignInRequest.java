/*
 * Sends a sign-in action for the given project to the sign endpoint. The project id is passed in
 * instead of being read from UserInfo. When the inherited status is 100, the sign value and three
 * coin strings are stored in public fields for the caller.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInRequest extends StatusResponse {
    public int sign;
    public String coinNum = null;
    public String coinMsg = null;
    public String coinGet = null;
    private String projectId;

    public SignInRequest(String projectId, TaskCallback c, short stage) {
        super(c, stage);
        this.projectId = projectId;
        requestMode = 0;
    }

    @Override
    protected Map<String, String> getParams() {
        requestUrl = ApiUrls.signUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", projectId);
        ApiUrls.putActParams(params, "signIn");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (StringUtil.isEmptyOrNull(data)) return;
        JSONObject jsonData = new JSONObject(data);
        // All four keys are read with throwing getters. If one is missing, a JSONException stops
        // parsing partway: fields assigned before it keep their new values, and later coin strings
        // stay null.
        if (status == 100) {// 成功
            sign = jsonData.getInt("sign");
            coinNum = jsonData.getString("coin_num");
            coinMsg = jsonData.getString("coin_msg");
            coinGet = jsonData.getString("coin_get");
        }
    }
}
