/*
 * Fetches a column's goods list for a home section and hands the section back to the fragment. The
 * request goes to the shared gateway URL, with the uri and service parameters selecting the
 * target. The result is stored on the section when present, and onDataLoaded runs on every
 * success.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;

import com.belrefen.api.LearnApi;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.account.model.UserInfo;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.LearnSpecialColumnBean;
import com.belrefen.learn.fragment.LearnHomeFragment;
import com.belrefen.rx.RxTransformers;

import java.util.Map;

public class LiveLoader {
    public void load(int columnId, final LearnBean.ListEntity listEntity, final LearnHomeFragment fragment) {
        // Only the fragment is checked. The section is used in the callback, where a null section
        // would be dereferenced only when a result is present.
        if (fragment == null) return;
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        // The column id is sent as its decimal string, so 42 becomes "42".
        params.put("column_id", String.valueOf(columnId));
        params.put("uri", "v1/column/goodslist");
        params.put("service", "sparta");
        api.getSpecialColumn(ApiUrls.getUrl, params).compose(RxTransformers.applySchedulers()).subscribe(new ApiObserver<LearnSpecialColumnBean>() {
            @Override
            protected void onSuccess(LearnSpecialColumnBean learnSpecialColumnBean) {
                handleResponse(learnSpecialColumnBean);
            }

            protected void handleResponse(LearnSpecialColumnBean learnSpecialColumnBean) {
                if (learnSpecialColumnBean != null) {
                    listEntity.setSpecialColumnBean(learnSpecialColumnBean);
                }
                // This is reached even for a null result, so the fragment receives the section
                // without fresh column data.
                fragment.onDataLoaded(listEntity);
            }
        });
    }
}
