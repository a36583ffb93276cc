package com.belrefen.other.presenter;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.MineApi;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.Map;

/**
 * 未读消息个数: the number of unread notifications of the message centre
 * (MessageNotificationActivity), through the same common gateway and service as its list.
 */
public class UnreadCountLoader {

    public void loadUnreadCount(final CountListener listener, LifecycleProvider<FragmentEvent> fragment) {
        if (listener == null || fragment == null) return;
        if (!UserInfo.getInstance().isLoggedIn()) return;
        Map<String, String> params = new ArrayMap<>();
        params.put("uri", "v1/message/notification/unread");
        params.put("service", "milano");
        params.put("sid_to", "uid");
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        params.put("project_id", UserInfo.getInstance().getProductId());
        RetrofitManager.getInstance().createService(MineApi.class)
                .getCount(ApiUrls.getApideaBaseUrl() + "v1/common/get", params)
                .compose(RxTransformers.<Integer>bindUntilDestroy(fragment))
                .subscribe(new ApiObserver<Integer>() {
                    @Override
                    protected void onSuccess(Integer count) {
                        listener.onCount(count == null ? 0 : count);
                    }
                });
    }
}
