/*
 * Loads the learner's study curve and turns it into a record. It sends the product id, session id,
 * a fixed source of 35 and the auth token, then reads the raw body. A success code with a data
 * object gives a LearnRecordBean to the callback. Two specific codes open the login screen. Any
 * other code, and any read or parse error, ends without a callback.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.LearnApi;
import com.belrefen.arouter.Router;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.LearnRecordBean;
import com.belrefen.rx.RxTransformers;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RecordLoader {
    public void load(final RecordCallback callback) {
        // Without a callback the result could not be delivered, so no request is sent.
        if (null == callback) return;
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("apidea_session_id", UserInfo.getInstance().getSessionId());
        params.put("source", "35");
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        api.getRaw(ApiUrls.getGalaxyBaseUrl()  + "v1/cpa/get-study-curve", params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        handleResponse(responseBody);
                    }

                    protected void handleResponse(ResponseBody responseBody) {
                        try {
                            String body = responseBody.string();
                            JSONObject jObject = new JSONObject(body);
                            // optInt returns 0 when code is missing or not a number; ResultCodes
                            // decides whether that counts as success.
                            int code = jObject.optInt("code");
                            if (ResultCodes.isSuccess(code)) {
                                JSONObject data = jObject.optJSONObject("data");
                                // A success with no data object ends quietly and the callback is
                                // not called.
                                if (null == data) {
                                    return;
                                }
                                callback.onRecordLoaded(new LearnRecordBean(data));
                            } else if (code == 11020025 || code == 11020002) {
                                // 这两个错误码跳转登录
                                Router.toLogin();
                            }
                        } catch (Exception e) {
                            // Read and JSON errors are only printed, so the caller gets no record
                            // and no error callback.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
