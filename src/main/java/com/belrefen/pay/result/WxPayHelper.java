/*
 * Wraps the WeChat open SDK for app payments: init creates one shared instance around an IWXAPI,
 * pay checks the installed app, validates the order JSON and sends a PayReq, and onPayResult later
 * reports the outcome to the stored callback once. Errors reach the callback as codes 1 for an
 * unsupported app, 2 for bad order data and 3 for a failed payment. init must run before
 * getInstance returns anything but null.
 */
package com.belrefen.pay.result;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayHelper {
    private static WxPayHelper sInstance;
    private IWXAPI api;
    private WxPayCallback callback;

    public interface WxPayCallback {
        void onCancel();

        void onError(int i);

        void onSuccess();
    }

    private WxPayHelper(Context context) {
        // Passing null as the app id leaves registration to pay, which registers the id taken from
        // each order.
        this.api = WXAPIFactory.createWXAPI(context, null);
    }

    public static WxPayHelper getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        // Only the first context is used; later init calls are ignored.
        if (sInstance == null) {
            sInstance = new WxPayHelper(context);
        }
    }

    // WeChat must be installed and at least at the API level that supports payment
    private boolean isWxAppSupported() {
        return this.api.isWXAppInstalled() && this.api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Codes 0, -1 and -2 go to success, error 3 and cancel; any other code notifies nothing, yet
     * the callback is still cleared so one pay call gets at most one report from here.
     */
    public void onPayResult(int result) {
        if (this.callback != null) {
            if (result == 0) {
                this.callback.onSuccess();
            } else if (result == -1) {
                this.callback.onError(3);
            } else if (result == -2) {
                this.callback.onCancel();
            }
            this.callback = null;
        }
    }

    public void pay(WxPayCallback callback, String orderInfo) {
        this.callback = callback;
        if (!isWxAppSupported()) {
            if (this.callback != null) {
                this.callback.onError(1);
                return;
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(orderInfo);
            String appId = json.optString("appid");
            String partnerId = json.optString("partnerid");
            String prepayId = json.optString("prepayid");
            String packageValue = json.optString("package");
            String nonceStr = json.optString("noncestr");
            String timeStamp = json.optString("timestamp");
            String sign = json.optString("sign");
            // All seven fields are required; optString gives an empty string for a missing one, so
            // a missing field fails here.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(packageValue) || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(sign)) {
                if (this.callback != null) {
                    this.callback.onError(2);
                    return;
                }
                return;
            }
            this.api.registerApp(appId);
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            this.api.sendReq(request);
        } catch (JSONException e1) {
            e1.printStackTrace();
            if (this.callback != null) {
                this.callback.onError(2);
            }
        }
    }

    public IWXAPI getApi() {
        return this.api;
    }
}
