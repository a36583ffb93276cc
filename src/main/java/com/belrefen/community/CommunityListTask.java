/*
 * Requests the community ad list from ApiUrls.otherUrl for the current product and stores the
 * parsed SubjectAds in HomeDataManager. The fragments read that list once their callback fires. A
 * null or empty response, or one without a non-empty shequn_ad array, leaves the stored list as it
 * was.
 */
package com.belrefen.community;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.account.model.UserInfo;
import com.belrefen.home.model.SubjectAd;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListTask extends StatusResponse {
    public CommunityListTask(TaskCallback callback, short what) {
        super(callback, what);
    }

    @Override
    protected Map<String, String> buildParams() {
        // buildParams also sets the request url as a side effect.
        url = ApiUrls.otherUrl;
        Map<String,String> params = new ArrayMap<>();
        params.put("project_id", "" + UserInfo.getInstance().getProductId());
        ApiUrls.putProjectActParams(params, "getXunlianyingList");
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }
        JSONObject infoJson = new JSONObject(data);
        JSONArray jArray = infoJson.optJSONArray("shequn_ad");
        if (jArray != null) {
            // An empty array is treated like a missing one, so an empty result never clears the
            // cached ads.
            if (jArray.length() <= 0) {
                jArray = null;
            }
        }
        if (jArray == null) {
            return;
        }
        List<SubjectAd> subjectAds = new ArrayList<SubjectAd>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject aBanner = jArray.optJSONObject(i);
            // optJSONObject yields null for elements that are not objects, so for example [obj, 5,
            // obj] stores two ads.
            if (aBanner != null) {
                subjectAds.add(new SubjectAd(aBanner));
            }
        }
        // Replaces the cache whenever the array had elements, so an array holding only non-objects
        // stores an empty list.
        HomeDataManager.getInstance().setSubjectAds(subjectAds);
    }
}
