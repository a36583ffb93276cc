/*
 * Asks the gift endpoint which gifts can be converted. The result is exposed through three public
 * fields that callers read directly after parsing.
 */
package com.belrefen.option.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertGiftsRequest extends StatusResponse {


    public int canConvertNum;
    public int nextNeedNum;

    public long[] giftIds;

    public ConvertGiftsRequest(TaskCallback cb, short id) {
        super(cb, id);
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.giftUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId() + "");
        // Sends activity fixed to "0" with the action "getConvertGifts", the same fixed pair the
        // other gift-endpoint requests send.
        params.put("activity", "0");

        ApiUrls.putProjectActParams(params, "getConvertGifts");
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (!StringUtil.isEmptyOrNull(json)) {
            JSONObject result = new JSONObject(json);
            nextNeedNum = result.optInt("next_need_num");
            canConvertNum = result.optInt("can_convert_num");
            JSONArray ids = result.optJSONArray("can_convert_gift");
            // giftIds stays null when the array is missing or empty, so readers must null-check
            // it. Each id is read with optLong, which gives 0 for an entry that is not a number.
            if (ids != null && ids.length() > 0) {
                giftIds = new long[ids.length()];
                for (int i = 0; i < ids.length(); i++) {
                    giftIds[i] = ids.optLong(i);
                }
            }
        }
    }


}
