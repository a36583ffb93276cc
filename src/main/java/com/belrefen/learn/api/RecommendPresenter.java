/*
 * Loads recommended activities for a config key and passes their list to the callback. The key and
 * value_type "one" are sent together with routing parameters, added by MusesUrls, for
 * tool/system-value on weapi, to the shared gateway URL. The subscription is bound to the given
 * fragment's destroy. loadCourses sends the same request with a page id as the key.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.belrefen.api.LearnApi;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.api.MusesUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.RecommendActiviyBean;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.callback.SurveyCallback;

import java.util.Map;

public class RecommendPresenter {
    public void load(String theKey, final SurveyCallback callback, LifecycleProvider<FragmentEvent> view) {
        // A null callback or null lifecycle owner stops the method before any request is sent.
        if (callback == null) return;
        if (view == null) return;
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        Map<String, String> params = new ArrayMap<>();
        params.put("the_key", theKey);
        params.put("value_type", "one");
        MusesUrls.putRequestParams(params, "tool/system-value", "weapi");
        // The explicit type argument lets the destroy-bound transformer fit the
        // RecommendActiviyBean stream.
        api.getRecommendActivity(ApiUrls.getUrl, params).compose(RxTransformers.<RecommendActiviyBean>bindUntilDestroy(view)).subscribe(new ApiObserver<RecommendActiviyBean>() {
            @Override
            protected void onSuccess(RecommendActiviyBean recommendActiviyBean) {
                handleResponse(recommendActiviyBean);
            }

            protected void handleResponse(RecommendActiviyBean recommendActiviyBean) {
                // A null response gives no callback, and no onFail is sent either.
                if (recommendActiviyBean == null) return;
                callback.onSuccess(recommendActiviyBean.list);
            }
        });
    }

    /**
     * Recommended courses of one config page; the same request as load.
     */
    public void loadCourses(String pageId, SurveyCallback callback, LifecycleProvider<FragmentEvent> view) {
        load(pageId, callback, view);
    }
}
