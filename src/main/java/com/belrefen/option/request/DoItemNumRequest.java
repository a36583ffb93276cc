/*
 * Fetches a single count from the other-URL endpoint, sending the product id under the action
 * "getStudentDoItemNum". getDoNum returns the parsed count.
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

/**
 * do item number.
 * <p>
 * DoItemNumRequest
 */

public class DoItemNumRequest extends StatusResponse {

    private int doNum;

    public DoItemNumRequest(TaskCallback cb, short id) {
        super(cb, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.otherUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putProjectActParams(params, "getStudentDoItemNum");
        return params;

    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject object = new JSONObject(json);
            // The count is read from the key "do-num". A missing key gives 0, and an empty body
            // keeps the previous value, which starts at 0.
            doNum = object.optInt("do-num");
        }
    }

    public int getDoNum() {
        return doNum;
    }
}
