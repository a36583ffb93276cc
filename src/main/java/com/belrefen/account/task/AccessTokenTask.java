/*
 * Request task that fetches an access token for the logged-in user from the member API.
 * buildParams sets the target URL and sends the common params plus the user's auth token as
 * student_id. parseData keeps the accesstoken field, which LoginManager reads through
 * getAccessToken once the task reports back.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.net.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 accessToken
 */
public class AccessTokenTask extends JsonResponse {

    private String accessToken;

    public AccessTokenTask(TaskCallback callback) {
        super(callback);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.memberApiUrl + "getGdSidAndToken";
        Map<String, String> p = new ArrayMap<>();
        ApiUrls.putCommonParams(p);
        p.put("student_id", UserInfo.getInstance().getAuthToken());
        return p;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Null or empty data leaves accessToken null, which LoginManager treats as nothing to
        // store.
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }
        JSONObject jobj = new JSONObject(data);
        accessToken = jobj.optString("accesstoken");
    }

    public String getAccessToken() {
        return accessToken;
    }

}
