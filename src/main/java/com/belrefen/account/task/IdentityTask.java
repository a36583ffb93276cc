/*
 * Request task that obtains a GDSSID identity from the SSO service, the first step of
 * LoginManager's path for users without an auth token. The constructor sets request method 1
 * before start is called. buildParams picks the host from AppFlags and sends source=app, and
 * parseResponse keeps the GDSSID field for getGdssid.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.app.AppFlags;
import com.belrefen.util.StringUtil;
import com.belrefen.util.net.BaseTextResponse;
import com.belrefen.util.net.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 gdssid
 */
public class IdentityTask extends BaseTextResponse {

    private String gdssid;

    public IdentityTask(TaskCallback callback, short index) {
        super(callback, index);
        setRequestMethod(1);
    }

    @Override
    protected Map<String, String> buildParams() {
        // With debugEnabled, testEnabled chooses between the first two hosts; when debugEnabled is
        // false, testEnabled is ignored and the last host is used.
        url = AppFlags.debugEnabled ?
                (AppFlags.testEnabled ?
                        "https://pre.sso.learnapp.example/api/v1/makeidentity"
                        : "https://t.sso.learnapp.example/api/v1/makeidentity")
                : "https://sso.learnapp.example/api/v1/makeidentity";
        Map<String, String> p = new ArrayMap<>();
        p.put("source", "app");
        return p;
    }

    @Override
    protected void parseResponse(String data) throws JSONException {
        // A null or empty body leaves gdssid null, so LoginManager starts no session request.
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }
        JSONObject jobj = new JSONObject(data);
        gdssid = jobj.optString("GDSSID");
    }

    public String getGdssid() {
        return gdssid;
    }

}
