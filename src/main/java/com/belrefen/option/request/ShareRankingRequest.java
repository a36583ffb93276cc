/*
 * Follows the same flow as RegisterTopRequest but with the "shareRankingList" action, producing
 * one RegisteredStudent summary per response.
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

/**
 * share registered ranking list.
 */

public class ShareRankingRequest extends StatusResponse {

    private RegisteredStudent rankInfo;

    public ShareRankingRequest(TaskCallback cb, short id) {
        super(cb, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.shareRegUrl;

        // Only the putProjectActParams entries are sent; there is no product id parameter.
        Map<String, String> map = new ArrayMap<>();
        ApiUrls.putProjectActParams(map, "shareRankingList");

        return map;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject obj = new JSONObject(json);
            // Each non-empty body replaces rankInfo with a new object, and an empty body keeps the
            // old one, which starts null.
            rankInfo = new RegisteredStudent();
            rankInfo.updateFromJson(obj);
        }
    }

    public RegisteredStudent getRankInfo() {
        return rankInfo;
    }
}
