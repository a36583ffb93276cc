/*
 * Fetches a chat link in two chained requests. requestConversation calls the given URL and, on
 * success, passes the conversation_id and conversation_record_id from its data to requestLink.
 * requestLink queries the endpoint URL with those ids and hands the returned link to onLinkReady.
 * Both subscriptions end when the activity is destroyed. A failure status or an exception gives
 * onError followed by setLoading(false); nothing here calls setLoading(true), and onLinkReady is
 * not followed by setLoading(false).
 */
package com.belrefen.faq.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.faq.callback.FaqActionCallback;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.StringUtil;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 对话链接请求
 */

public class ConversationLinkLoader {

    /**
     * A null activity or an empty url returns without any callback, so a loading state the caller
     * has set is not cleared.
     */
    public void requestConversation(final BaseActivity activity, String url, final FaqActionCallback callback) {
        if (activity == null || StringUtil.isEmptyOrNull(url)) {
            return;
        }
        // The first request sends no parameters of its own.
        RetrofitManager.getInstance().createService(ApiService.class).getQuery(url, new ArrayMap<String, String>())
                .compose(RxTransformers.<ResponseBody>bindUntilDestroy(activity))
                .subscribe(new ApiObserver() {

                    @Override
                    protected void onSuccess(Object responseBody) {
                        handleResponse((ResponseBody) responseBody);
                    }

                    protected void handleResponse(ResponseBody response) {
                        try {
                            String content = response.string();
                            JSONObject json = new JSONObject(content);
                            int code = json.optInt("status");
                            if (ResultCodes.isSuccess(code)) {
                                JSONObject data = json.optJSONObject("data");
                                // Parse failures in either step report an error and clear
                                // loading.
                                requestLink(activity,
                                        data.optInt("conversation_id"),
                                        data.optInt("conversation_record_id"),
                                        callback);
                            } else {
                                // This step takes the error text from "msg", while requestLink
                                // takes it from "ret".
                                callback.onError(json.optString("msg"));
                                callback.setLoading(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                            callback.setLoading(false);
                        }
                    }
                });
    }

    private void requestLink(final BaseActivity activity, int cid, int rcid, final FaqActionCallback callback) {
        // Ids below 1, including absent ones that optInt turns into 0, end the chain with no
        // callback, so the loading state stays as it was.
        if (cid < 1 || rcid < 1) {
            return;
        }
        String url = com.belrefen.cachekey.ApiUrls.epUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("conversation_id", String.valueOf(cid));
        params.put("conversation_record_id", String.valueOf(rcid));
        // Adds the action parameters for "EpGbotUrl" to the map before sending.
        ApiUrls.putActParams(params, "EpGbotUrl");
        RetrofitManager.getInstance().createService(ApiService.class).getQuery(url, params)
                .compose(RxTransformers.<ResponseBody>bindUntilDestroy(activity))
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object responseBody) {
                        handleResponse((ResponseBody) responseBody);
                    }

                    protected void handleResponse(ResponseBody response) {
                        try {
                            String content = response.string();
                            JSONObject json = new JSONObject(content);
                            int code = json.optInt("status");
                            if (ResultCodes.isSuccess(code)) {
                                JSONObject data = json.optJSONObject("data");
                                // optString gives an empty link when the field is missing, and
                                // that empty link is still passed on.
                                String link = data.optString("link");
                                callback.onLinkReady(link);
                            } else {
                                callback.onError(json.optString("ret"));
                                callback.setLoading(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(e.getMessage());
                            callback.setLoading(false);
                        }
                    }
                });
    }
}
