/*
 * Loads the gift list from the gift endpoint and turns each entry into a GiftInfo, stamping every
 * item with the response-wide gift_version. It also overrides the error-code table that the base
 * response class consults.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.option.model.GiftInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListRequest extends StatusResponse {

    private List<GiftInfo> giftList;

    public GiftListRequest(TaskCallback cb, short id) {
        super(cb, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.giftUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId() + "");
        params.put("activity", "0");

        ApiUrls.putProjectActParams(params, "getGiftList");
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject result = new JSONObject(json);
            // The version is read once per response and copied into each GiftInfo, so every item
            // carries it.
            String version = result.optString("gift_version");
            JSONArray array = result.optJSONArray("gift_list");
            // A missing or empty array leaves giftList null rather than empty, and a non-empty one
            // replaces any earlier list. Null entries are skipped, so the list can be shorter than
            // the array, and only the name and regdate are set on each item.
            if (array != null && array.length() > 0) {
                giftList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    GiftInfo info = new GiftInfo();
                    info.setVersion(version);
                    info.setName(obj.optString("gift_name"));
                    info.setRegDate(obj.optLong("regdate"));
                    giftList.add(info);
                }
            }
        }
    }

    public List<GiftInfo> getGiftList() {
        return giftList;
    }

    @Override
    protected SparseIntArray getErrorCodes() {
        // A fresh table is built on every call. Seven codes map to 0 and three map to 8192, and
        // the base class decides what those values mean.
        SparseIntArray errors = new SparseIntArray();
        errors.put(100, 0);
        errors.put(101, 0);
        errors.put(200, 0);
        errors.put(2100, 0);
        errors.put(2200, 0);
        errors.put(2300, 0);
        errors.put(3500, 0);


        errors.put(104, 8192);
        errors.put(105, 8192);
        errors.put(999, 8192);
        return errors;
    }
}
