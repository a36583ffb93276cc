/*
 * Request to the member API's isvip endpoint for the current user, sending the product id as
 * project_id and the auth token as student_id. parseData marks the user as VIP when is_vip equals
 * "y". Otherwise it takes the first entry of buy_ids as the purchase id.
 */
package com.belrefen.account.vip;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipTask extends JsonResponse {
    private boolean vip;
    private int buyId;

    public VipTask(TaskCallback callback) {
        super(callback);
    }

    @Override
    protected Map<String, String> buildParams() {
        this.url = ApiUrls.memberApiUrl + "isvip";
        Map<String, String> keymap = new ArrayMap<>();
        keymap.put("project_id", UserInfo.getInstance().getProductId());
        keymap.put("student_id", String.valueOf(UserInfo.getInstance().getAuthToken()));
        return keymap;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        vip = "y".equals(json.optString("is_vip"));
        if (vip) {
            return;
        }
        JSONArray jsonArray = json.optJSONArray("buy_ids");
        if (jsonArray != null && jsonArray.length() > 0) {
            // When buy_ids is missing or empty, buyId keeps its earlier value, which is 0 for a
            // new task.
            buyId = (int) jsonArray.opt(0);
        }
    }

    public boolean isVip() {
        return vip;
    }

    public int getBuyId() {
        return buyId;
    }
}
