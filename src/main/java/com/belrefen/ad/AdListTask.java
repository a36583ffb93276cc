/*
 * Fetches the ads for the given ad position ids from the adverts endpoint, sending the ids with
 * the user's project and subject ids plus the shared common parameters. The response body is
 * parsed as a JSON array, and each object in it becomes an AdInfo through fromJson.
 */
package com.belrefen.ad;

import android.support.v4.util.ArrayMap;

import com.belrefen.ad.model.AdInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *      desc: 获得广告位下所有广告的请求
 * </pre>
 */
public class AdListTask extends JsonResponse {

    private List<AdInfo> ads;

    private String paIds;

    public AdListTask(TaskCallback callback, String paIds) {
        super(callback);
        this.paIds = paIds;
        setMethod(1);
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.getMtikuBaseUrl() + "api/ad/adverts";
        Map<String, String> param = new ArrayMap<>();
        param.put("pa_ids", paIds);
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("subject_id", UserInfo.getInstance().getCourseId());
        ApiUrls.putCommonParams(param);
        return param;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Empty or null data, like an empty array, leaves ads null, so callers must handle a null
        // list.
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }

        JSONArray ads = new JSONArray(data);
        AdInfo adInfo;
        if (ads.length() > 0) {
            this.ads = new ArrayList<AdInfo>();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject obj = ads.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array or even empty.
                if (obj == null) {
                    continue;
                }
                adInfo = new AdInfo();
                adInfo.fromJson(obj);
                this.ads.add(adInfo);
            }
        }
    }

    public List<AdInfo> getAds() {
        return ads;
    }
}
