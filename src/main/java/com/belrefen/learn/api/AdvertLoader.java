/*
 * Fetches adverts for a learning home section and attaches them to it. load builds the query from
 * the given advert ids, the user's product id and auth token, and the common parameters, then
 * calls the adverts endpoint. It parses the raw body itself. Only when the data array maps to at
 * least one advert are the adverts stored on the section and the fragment told through
 * onDataLoaded. In every other case the fragment gets no callback.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.LearnApi;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.AdBean;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.fragment.LearnHomeFragment;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.GsonUtil;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertLoader {
    public void load(String paIds, final LearnBean.ListEntity item, final LearnHomeFragment fragment) {
        // With no fragment to report to, no request is sent.
        if (fragment == null) return;
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        Map<String, String> params = new ArrayMap<>();
        params.put("pa_ids", paIds);
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        ApiUrls.putCommonParams(params);
        // The response is requested as a raw body rather than a typed bean, so the data array can
        // be checked before it is mapped.
        api.getRaw(ApiUrls.getMtikuBaseUrl() + "api/ad/adverts", params).compose(RxTransformers.applySchedulers()).subscribe(new ApiObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody raw) {
                handleResponse(raw);
            }

            protected void handleResponse(ResponseBody responseBody) {
                try {
                    // ResponseBody.string reads and consumes the body, so it is read once and kept
                    // as text.
                    String body = responseBody.string();
                    JSONObject rawObj = new JSONObject(body);
                    JSONArray data = rawObj.optJSONArray("data");
                    if (data.length() > 0) {
                        // The array is parsed a second time by Gson from its string form to build
                        // the advert beans.
                        List<AdBean> adBeanList = GsonUtil.fromJsonList(rawObj.getString("data"), AdBean.class);
                        if (adBeanList == null || adBeanList.size() < 1) return;
                        item.setAdBeanList(adBeanList);
                        fragment.onDataLoaded(item);
                    }
                } catch (Exception e) {
                    // Read and parse failures are only printed, so the fragment gets no callback
                    // for them.
                    e.printStackTrace();
                }
            }
        });
    }
}
