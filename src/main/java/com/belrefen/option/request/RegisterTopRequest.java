/*
 * Fetches a single user summary for the "registerTopList" action on the share-registration
 * endpoint. It sends only the entries that putProjectActParams adds.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.RegisteredStudent;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTopRequest extends StatusResponse {

    private RegisteredStudent topUser;

    public RegisterTopRequest(TaskCallback cb, short id) {
        super(cb, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.shareRegUrl;
        ArrayMap<String, String> map = new ArrayMap<>();
        ApiUrls.putProjectActParams(map, "registerTopList");

        return map;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject result = new JSONObject(json);
            // A fresh RegisteredStudent is built for each non-empty body and filled by
            // updateFromJson, so only the nickname and the two counts are set while phone and
            // regTime stay at their defaults.
            topUser = new RegisteredStudent();
            topUser.updateFromJson(result);
        }
    }

    public RegisteredStudent getTopUser() {
        return topUser;
    }
}
