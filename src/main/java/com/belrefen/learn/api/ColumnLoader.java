/*
 * Requests register-paper data for a home section and hands the section back to the fragment. load
 * sends the user's auth token and product id, an offset of 3 and the common parameters to the
 * app-paper endpoint. The result is stored on the section only when it carries a list.
 * onDataLoaded runs on every success, so the fragment may get the section without paper data.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.LearnApi;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.LearnBean;
import com.belrefen.learn.bean.LearnRegisterPaperBean;
import com.belrefen.learn.fragment.LearnHomeFragment;
import com.belrefen.rx.RxTransformers;

import java.util.Map;

public class ColumnLoader {
    public void load(final LearnBean.ListEntity listEntity, final LearnHomeFragment fragment) {
        // A null section or null fragment stops the method before any request is sent.
        if (listEntity == null) return;
        if (fragment == null) return;
        LearnApi api = RetrofitManager.getInstance().createService(LearnApi.class);
        Map<String, String> params = new ArrayMap<>();
        params.put("student_flag", UserInfo.getInstance().getAuthToken());
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("offset", String.valueOf(3));
        ApiUrls.putCommonParams(params);
        api.postRegisterPaper(ApiUrls.bonusPointsApiUrl + "app-paper", params).compose(RxTransformers.applySchedulers()).subscribe(new ApiObserver<LearnRegisterPaperBean>() {
            @Override
            protected void onSuccess(LearnRegisterPaperBean learnRegisterPaperBean) {
                handleResponse(learnRegisterPaperBean);
            }

            protected void handleResponse(LearnRegisterPaperBean learnRegisterPaperBean) {
                if (learnRegisterPaperBean != null && learnRegisterPaperBean.list != null) {
                    listEntity.registerPaperBean = learnRegisterPaperBean;
                }
                // This runs even when nothing was stored, leaving any earlier registerPaperBean on
                // the section in place.
                fragment.onDataLoaded(listEntity);
            }
        });
    }
}
