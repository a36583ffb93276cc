/*
 * Sends password or SMS login requests as form posts and turns the JSON reply into a UserInfo for
 * a LoginCallback. Both login methods build the same device and project fields and post through
 * the Retrofit ApiService, with schedulers bound to the activity. Each then hands the raw body to
 * parseLoginResponse, which reports the result through onLoginSuccess or showError2.
 */
package com.belrefen.login;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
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

public class LoginApi {

    /**
     * When code is 11999999, builds UserInfo from data.apidea_student_info and stores data.m_token
     * as its auth token. It also copies gateway_token_info.accesstoken into district and
     * user_other_data.do_subject into doSubject; when either of those nested objects is missing,
     * its field stays unset. Any other code shows the reply's message field.
     */
    private void parseLoginResponse(ResponseBody body, LoginCallback callback) {
        try {
            String responseString = body.string();

            JSONObject root = new JSONObject(responseString);
            // optInt gives 0 when code is absent or not a number, which takes the message branch.
            int code = root.optInt("code");
            String errorMsg = null;
            if (code == 11999999) {
                JSONObject dataObj = root.optJSONObject("data");
                // A success code without a data object is reported like one without an info object.
                JSONObject infoObj = dataObj == null ? null : dataObj.optJSONObject("apidea_student_info");
                if (infoObj != null) {
                    UserInfo info = new UserInfo(infoObj);
                    // dataObj cannot be null here, because infoObj was read from it.
                    info.setAuthToken(dataObj.optString("m_token"));
                    JSONObject gatewayObj = infoObj.optJSONObject("gateway_token_info");
                    if (gatewayObj != null) {
                        info.district = gatewayObj.optString("accesstoken");
                    }
                    JSONObject userOtherDataObj = infoObj.optJSONObject("user_other_data");
                    if (userOtherDataObj != null) {
                        info.doSubject = userOtherDataObj.optString("do_subject");
                    }
                    callback.onLoginSuccess(info);
                } else {
                    errorMsg = "\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\u54e6~";
                }
            } else {
                // optString gives an empty string when message is missing, so showError2 is still
                // called, with empty text.
                errorMsg = root.optString("message");
            }
            if (errorMsg != null) {
                callback.showError2(errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.showError2("\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\u54e6~");
        }
    }


    /**
     * Returns without any callback when callback or activity is null. Loading is turned on before
     * the request, and only onError turns it off here; the success path leaves it as set.
     */
    public void loginWithPassword(String userName, String pwd, BaseActivity activity, LoginCallback callback) {
        if (callback == null || activity == null) return;

        Map<String, String> params = new ArrayMap<>();
        params.put("user", userName);
        params.put("password", pwd);
        params.put("source", "35");

        params.put("device_type", "1");
        params.put("device_tokens", PushAgent.getInstance(activity).getRegistrationId());
        params.put("device_code", DeviceUtil.getDeviceCode(activity));
        params.put("device_info", Build.MODEL);

        params.put("project_id", UserInfo.getInstance().getProductId());

        String url = ApiUrls.memberApiUrl + "apideaLogin";

        callback.setLoading(true);

        // onError calls super first, so ApiObserver's own error handling runs before loading is
        // cleared.
        RetrofitManager.instance()
                .createService(ApiService.class)
                .postForm(url, params)
                .compose(RxTransformers.applySchedulers(activity))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.setLoading(false);
                    }

                    @Override
                    protected void onSuccess(ResponseBody body) {
                        parseLoginResponse(body, callback);
                    }
                });
    }

    /**
     * Unlike password login, this posts to v1/msg/login on the galaxy base URL and adds
     * crm_channel and the sid under GDSSID. It neither sets nor clears loading, and errors go only
     * to ApiObserver's default handling.
     */
    public void loginWithSms(String phone, String code, String sid, BaseActivity activity, LoginCallback callback) {
        if (callback == null || activity == null) return;

        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        // String.valueOf turns a null sid into the text "null", so the map never holds a null
        // value for GDSSID.
        params.put("GDSSID", String.valueOf(sid));
        params.put("code", code);
        params.put("source", "35");

        params.put("device_type", "1");
        params.put("device_tokens", PushAgent.getInstance(activity).getRegistrationId());
        params.put("device_code", DeviceUtil.getDeviceCode(activity));
        params.put("device_info", Build.MODEL);
        params.put("crm_channel", AppEnvironment.channel);

        params.put("project_id", UserInfo.getInstance().getProductId());

        String url = ApiUrls.getGalaxyBaseUrl() + "v1/msg/login";

        RetrofitManager.instance()
                .createService(ApiService.class)
                .postForm(url, params)
                .compose(RxTransformers.applySchedulers(activity))
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody body) {
                        parseLoginResponse(body, callback);
                    }
                });
    }

}
