/*
 * Fetches the current user's personal config, sending the product id and auth token as request
 * parameters on the schedulers RxTransformers applies. Each request ends in one of two callbacks:
 * onConfigLoaded with the config and a hasData flag, or onConfigFailed with the error message.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;

import com.belrefen.api.LearnApi;
import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.PresonalConfig;
import com.belrefen.rx.RxTransformers;

import java.util.List;
import java.util.Map;

/**
 * Loads the personal config and reports whether it holds any selections.
 */
public class PersonalConfigPresenter {
    public void loadConfig(final PersonalConfigView callback) {
        // With no callback there is nobody to report to, so no request is sent.
        if (callback == null) return;
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        // student_id is filled with the auth token, not with a numeric id.
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        // The path is appended straight onto the base URL, so the base must end with a slash for
        // the address to be well formed.
        api.getPersonalConfig(ApiUrls.getGalaxyBaseUrl()  + "v1/cpa-personal/get", params).compose(RxTransformers.applySchedulers()).subscribe(new ApiObserver<PresonalConfig>() {
            @Override
            protected void onSuccess(PresonalConfig config) {
                handleResponse(config);
            }

            // A null body is reported as onConfigLoaded(null, false) rather than as an error.
            protected void handleResponse(PresonalConfig config) {
                if (null == config) {
                    callback.onConfigLoaded(null, false);
                    return;
                }

                List<String> handout = config.getHandout();
                List<String> xly = config.getXly();
                List<String> method_course = config.getMethod_course();
                // True when at least one list is non-empty. Example: empty handout, null xly and
                // one method_course entry give true.
                boolean hasData = (handout != null && handout.size() > 0)
                        || (xly != null && xly.size() > 0)
                        || (method_course != null && method_course.size() > 0);

                callback.onConfigLoaded(config, hasData);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code, String message) {
                // The error code is dropped, and only the message reaches the view.
                callback.onConfigFailed(message);
            }
        });
    }
}
