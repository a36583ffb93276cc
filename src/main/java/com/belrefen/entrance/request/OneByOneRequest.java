/*
 * Posts a form asking the question-bank endpoint to empty the one-by-one data for a given icid.
 * The type is fixed to normal, and ApiPaths adds the action parameters. The reply is parsed as
 * BaseData, and its code decides between ResultCallback.onSuccess and onError with the server
 * message.
 */
package com.belrefen.entrance.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.base.activity.BaseActivity;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.bean.BaseData;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.tiku.request.ApiPaths;
import com.belrefen.util.GsonUtil;

import java.util.Map;

import okhttp3.ResponseBody;

public class OneByOneRequest {

    public void request(final ResultCallback callback, BaseActivity activity, int icid) {
        // Without an activity there is nothing to bind the request to, so nothing is sent.
        if (null == activity) {
            return;
        }

        String baseUrl = ApiPaths.TIKU_PATH;
        Map<String, String> params = new ArrayMap<>();
        params.put("icid", String.valueOf(icid));
        params.put("type", "normal");
        ApiPaths.putActParams(params, "emptyOnebyOneData");

        RetrofitManager.getInstance().createService(ApiService.class)
                .postForm(baseUrl, params)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver() {

                    protected void handleBody(ResponseBody body) {
                        // With no callback the body is never read, since no outcome could be
                        // reported.
                        if (null == callback) {
                            return;
                        }

                        try {
                            BaseData obj = GsonUtil.fromJson(body.string(), BaseData.class);
                            // If GsonUtil returns null, nothing is reported. Exceptions while
                            // reading or parsing are only printed, so the caller may get no reply
                            // at all.
                            if (null == obj) {
                                return;
                            }
                            if (ResultCodes.isSuccess(obj.code)) {
                                //成功
                                callback.onSuccess();
                            } else {
                                callback.onError(obj.message);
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
