/*
 * Builds a moreLogin call to the member API: the login parameter map is serialized to JSON and
 * sent with fixed version and source fields, and parseData keeps the token from the reply for
 * getToken.
 */
package com.belrefen.pay.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.GsonUtil;
import com.belrefen.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreLoginRequest extends StatusResponse {
    private String token;
    private Map<String, Object> loginParams;

    public MoreLoginRequest(TaskCallback callback, short taskFlag, Map<String, Object> map) {
        super(callback, taskFlag);
        this.loginParams = map;
    }

    @Override
    protected Map<String, String> buildParams() {
        this.url = ApiUrls.memberApiUrl + "moreLogin";
        Map<String, String> paramMaps = new ArrayMap<>();
        // The whole map travels as one JSON string under login_info rather than as separate form
        // fields.
        String params = GsonUtil.toJson(this.loginParams);
        paramMaps.put("version", "v1.0.1");
        paramMaps.put("login_type", "u_data");
        paramMaps.put("login_info", params);
        paramMaps.put("app_source", "35");
        paramMaps.put("source", "35");
        paramMaps.put("comefrom", "15");
        return paramMaps;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // With empty or null data, token keeps its previous value, null if nothing was parsed; an
        // object without a token field yields an empty string.
        if (!StringUtil.isEmptyOrNull(data)) {
            JSONObject json = new JSONObject(data);
            this.token = json.optString("token");
        }
    }

    public String getToken() {
        return this.token;
    }

    @Override
    protected Map<String, String> getKeyMap() {
        Map<String, String> keyMap = new ArrayMap<>();
        // Pairs the names ret, status and data with message, code and data for the base class.
        keyMap.put("ret", "message");
        keyMap.put("status", "code");
        keyMap.put("data", "data");
        return keyMap;
    }
}
