/*
 * Fetches one ad image description for the current product, using the ad type the caller chose.
 * The parsed HomeAd is left in the public image field.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.home.model.HomeAd;
import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownImgRequest extends BaseResponse {
    public HomeAd image;
    private int type;

    public DownImgRequest(TaskCallback c, short code, int type) {
        super(c, code);
        this.type = type;
        requestUrl = ApiUrls.appAdsUrl;
        requestMode = 1000;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> t = new ArrayMap<>();
        t.put("type", type + "");
        t.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putActParams(t, "getDownImg");
        return t;
    }

    @Override
    protected void parseResponse(String js) throws JSONException {
        JSONObject json = new JSONObject(js);
        int status = json.optInt("status");
        // Only status 100 fills image. Any other status, or a missing status (optInt gives 0),
        // leaves image null, so callers must check for null.
        if (status == 100) {
            image = HomeAd.parse(json.optJSONObject("data"));
        }
    }
}
