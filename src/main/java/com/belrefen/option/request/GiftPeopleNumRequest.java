/*
 * Requests a single completion count from the gift endpoint under the action
 * "getAllGiftPeopleNum". It sends the same project id and activity "0" parameters as the other
 * gift requests and exposes the count through getCompleteNum.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPeopleNumRequest extends StatusResponse {

    private int completeNum;

    public GiftPeopleNumRequest(TaskCallback cb, short id) {
        super(cb, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.giftUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId() + "");
        params.put("activity", "0");

        ApiUrls.putProjectActParams(params, "getAllGiftPeopleNum");
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject result = new JSONObject(json);
            // complete_num defaults to 0 when absent, and an empty body leaves the previous value.
            completeNum = result.optInt("complete_num");
        }
    }

    public int getCompleteNum() {
        return completeNum;
    }
}
