/*
 * Sends a city to the saveUserInfo act, the same act the nickname request uses, and keeps the
 * reply's status and ret as text. Only ret is exposed through a getter.
 */
package com.belrefen.account.task2;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.net.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCityRequest extends BaseResponse {
    private String city, status, ret;

    public SaveCityRequest(String city, TaskCallback callback, short cmd) {
        super(callback, cmd);
        this.city = city;
    }

    /*
    必传
     */
    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.membersPath;
        Map<String, String> params = new ArrayMap<>();
        params.put("city", city);
        ApiUrls.putActParams(params, "saveUserInfo");
        return params;
    }

    /*
    必传
     */
    @Override
    protected void parseJson(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // status is stored as text here, unlike the int status in the other requests.
        status = json.getString("status");
        ret = json.getString("ret");
    }

    public String getRet() {
        return ret;
    }
}
