/*
 * Registers a new account by posting a form to the member register endpoint and reports the
 * outcome through a RegisterCallback. register builds the form from its arguments, the UserInfo
 * singleton and device details, shows loading, and sends the request on the io thread with results
 * on the main thread until the activity is destroyed. handleResponse then hides loading and either
 * passes a parsed UserInfo to onUserInfo or passes an error text to showMessage.
 */
package com.belrefen.register;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ApiService;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.DeviceUtil;
import com.umeng.message.PushAgent;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class Register {

    /**
     * Runs for each delivered HTTP body; loading is hidden first so every exit path below leaves
     * it off.
     */
    private void handleResponse(ResponseBody responseBody, RegisterCallback callback) {
        callback.showLoading(false);
        try {
            String resp = responseBody.string();
            JSONObject json = new JSONObject(resp);
            String error;
            // 11999999 is the success code of this API
            if (json.optInt("code") != 11999999) {
                // On any other code the server's message is shown, or an empty string if there is
                // none.
                error = json.optString("message");
            } else {
                JSONObject data = json.optJSONObject("data");
                // A success code without a data object returns without calling onUserInfo or
                // showMessage.
                if (data == null) {
                    return;
                }
                JSONObject userInfoJ = data.optJSONObject("userInfo");
                if (userInfoJ != null) {
                    final UserInfo userInfo = new UserInfo(userInfoJ);
                    callback.onUserInfo(userInfo);
                    return;
                } else {
                    // A success code with data but no userInfo object is reported with this fixed
                    // message.
                    error = "服务器出问题了哦~";
                }
            }
            callback.showMessage(error);
        } catch (Exception e) {
            // Read and parse failures are only logged: the callback gets no message, but loading
            // has already been hidden.
            e.printStackTrace();
        }

    }

    public void register(String phone, String password, String code, String sessionId,
                         BaseActivity activity, RegisterCallback callback) {
        // Returns before showLoading, so with a null activity or callback no request is sent and
        // no callback is called.
        if (callback == null || activity == null) {
            return;
        }
        // Concatenating with an empty string turns a null sessionId into the text "null"; the same
        // value is sent as both session_id and app_session_id.
        String uniqueId = sessionId + "";
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        map.put("session_id", uniqueId);
        map.put("app_session_id", uniqueId);
        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("source", "35");
        map.put("device_type", "1");
        // The push registration id and the device code both take the activity as their context.
        map.put("device_tokens", PushAgent.getInstance(activity).getRegistrationId());
        map.put("device_code", DeviceUtil.getDeviceCode(activity));
        map.put("device_info", Build.MODEL);
        // Loading is shown only after the form is built; handleResponse or onError hides it again.
        callback.showLoading(true);
        final String url = ApiUrls.getGalaxyBaseUrl() + "v1/member/apidea-register";
        RetrofitManager.getInstance().createService(ApiService.class)
                .postForm(url, map)
                .compose(RxTransformers.bindUntilDestroy(activity))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        // After the base error handling, loading is hidden so a failed request
                        // does not leave it shown.
                        super.onError(e);
                        callback.showLoading(false);
                    }

                    @Override
                    protected void handleBody(ResponseBody body) {
                        handleResponse(body, callback);
                    }
                });

    }
}
