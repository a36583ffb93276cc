/*
 * Posts a phone number to the SMS send endpoint and passes the parsed reply or the error to an
 * SmsCallback, with the request bound to the calling activity.
 */
package com.belrefen.account.sms;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.MineApi;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.BelrefenBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;

import java.util.Map;

public class SmsSender {

    /**
     * Returns silently when the callback or the activity is null, so the caller gets no signal at
     * all in that case.
     */
    public void sendSms(String phone, final BaseActivity activity, final SmsCallback callback) {
        if (callback == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("source", "35");
        params.put("project_id", UserInfo.getInstance().getProductId());

        String url = ApiUrls.getGalaxyBaseUrl() + "v1/msg/send";

        RetrofitManager.getInstance().createService(MineApi.class)
                .postBelrefen(url, params)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver<BelrefenBean>() {
                    @Override
                    public void onError(int code, String errMsg) {
                        // Base error handling runs first, then only the message text reaches the
                        // callback; the numeric code is dropped.
                        super.onError(code, errMsg);
                        callback.onError(errMsg);
                    }

                    @Override
                    protected void handleResult(BelrefenBean bean) {
                        // A null parsed body produces neither a success nor an error, which leaves
                        // the caller waiting.
                        if (bean != null) {
                            callback.onSuccess(bean);
                        }
                    }
                });
    }

}
