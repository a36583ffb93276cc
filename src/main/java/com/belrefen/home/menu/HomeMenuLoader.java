/*
 * Requests the home menu icon list for the current product and passes the parsed HomeNewMenu to an
 * OnHomeMenuListener. The request is composed with the calling activity through bindUntilDestroy.
 */
package com.belrefen.home.menu;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.LearnApi;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.HomeNewMenu;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;

import java.util.Map;

public class HomeMenuLoader {

    public void loadMenu(final OnHomeMenuListener listener, BaseActivity where) {
        // Without a listener or an activity no request is sent.
        if (listener == null) {
            return;
        }
        if (where == null) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        // The query carries the product id as project_id plus the guest parameters that ApiUrls
        // adds for the getList action.
        map.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putGuestActParams(map, "getList");
        String url = ApiUrls.getApideaBaseUrl() + "icon";
        RetrofitManager
                .getInstance()
                .createService(LearnApi.class)
                .getHomeMenu(url, map)
                .compose(RxTransformers.bindUntilDestroy(where))
                .subscribe(new ApiObserver<HomeNewMenu>() {
                    @Override
                    protected void onSuccess(HomeNewMenu menu) {
                        listener.onMenuLoaded(menu);
                    }
                });
    }

}
