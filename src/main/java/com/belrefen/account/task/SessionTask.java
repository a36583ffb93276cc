/*
 * Request task that exchanges a GDSSID for a session token at the API gateway. LoginManager must
 * call setGdssid before start so that buildParams can send it along with the AppID. parseResponse
 * stores the result field, which getSession returns.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.StringUtil;
import com.belrefen.util.net.BaseTextResponse;
import com.belrefen.util.net.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 session
 */
public class SessionTask extends BaseTextResponse {

    private String gdssid;
    private String session;

    public SessionTask(TaskCallback callback, short index) {
        super(callback, index);
        setRequestMethod(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.getApigatewayBaseUrl() + "api/v1/token/get";
        Map<String, String> p = new ArrayMap<>();
        p.put("AppID", "YOUR_APP_ID");
        p.put("GDSSID", gdssid);
        return p;
    }

    @Override
    protected void parseResponse(String data) throws JSONException {
        // Empty input keeps session null; when result is missing, optString returns an empty
        // string, which LoginManager also ignores.
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }
        JSONObject jobj = new JSONObject(data);
        session = jobj.optString("result");
    }

    public String getSession() {
        return session;
    }

    public void setGdssid(String gdssid) {
        this.gdssid = gdssid;
    }

}
