/*
 * Fetches the live list of the given type for a home section. It sends the user's product id and
 * auth token, stores the result on the section when it is non-null, and then calls the fragment's
 * onDataLoaded. A null result still reaches the fragment with the section unchanged.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.LearnApi;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.LearnLiveBean;
import com.belrefen.learn.fragment.LearnHomeFragment;
import com.belrefen.rx.RxTransformers;

import java.util.Map;

public class RecentLoader {
    public void load(String type, final LearnBean.ListEntity listEntity, final LearnHomeFragment fragment) {
        // Without a fragment there is nothing to notify, so no request is sent.
        if (fragment == null) return;
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        params.put("type", type);
        api.getLive(ApiUrls.getGalaxyBaseUrl() + "v1/live/list", params).compose(RxTransformers.applySchedulers()).subscribe(new ApiObserver<LearnLiveBean>() {
            @Override
            protected void onSuccess(LearnLiveBean learnLiveBean) {
                handleResponse(learnLiveBean);
            }

            protected void handleResponse(LearnLiveBean learnLiveBean) {
                if (learnLiveBean != null) {
                    listEntity.setLearnLiveBean(learnLiveBean);
                }
                // This runs after an optional store, so the fragment is always told on success
                // whether or not live data was attached.
                fragment.onDataLoaded(listEntity);
            }
        });
    }
}
