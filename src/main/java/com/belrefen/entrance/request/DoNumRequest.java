/*
 * Fetches the number of items the student has done in the current project and hands it to a
 * SurveyCallback. The query carries the project id plus the action parameters added by ApiUrls. It
 * passes through the activity-bound transformer before subscribing. The body is parsed by hand:
 * status 100 yields the number, and statuses 104 and 105 report an expired session and open the
 * login screen.
 */
package com.belrefen.entrance.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.callback.SurveyCallback;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class DoNumRequest {

    public void request(final SurveyCallback callback, BaseActivity activity) {
        String baseUrl = ApiUrls.otherUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putProjectActParams(params, "getStudentDoItemNum");

        RetrofitManager.getInstance().createService(ApiService.class)
                .getQuery(baseUrl, params)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver() {

                    // Other status values, a null body and a missing data object all end without
                    // any callback. Parse failures are only printed.
                    protected void handleBody(ResponseBody body) {
                        try {
                            if (null != body) {
                                String json = body.string();
                                JSONObject root = new JSONObject(json);
                                int status = root.optInt("status");
                                if (status == 100) {
                                    JSONObject data = root.optJSONObject("data");
                                    if (null == data) return;

                                    // The key is do-num, with a hyphen. A missing key yields 0,
                                    // which is still delivered as the single element of the result
                                    // array.
                                    int doNum = data.optInt("do-num");
                                    callback.onResult(new Object[]{doNum});
                                } else if (status == 104
                                        || status == 105) {
                                    // The callback is told of the expired session before
                                    // navigation to login starts.
                                    callback.onSessionExpired();
                                    Router.toLogin();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        handleBody((ResponseBody) data);
                    }
                });

    }
}
