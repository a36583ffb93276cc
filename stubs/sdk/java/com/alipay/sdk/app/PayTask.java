// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (SDK not served). There is no Alipay
// app or server here, so no payment is ever made: every payment it takes up ends as cancelled by
// the user (result code 6001), and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    static final String CANCELLED = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes up Alipay cashier pages (hosts under alipay.com) and returns true; the callback then
     * gets the cancelled result with no return URL. Any other URL returns false for the page to
     * load itself.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode(CANCELLED);
        result.setReturnUrl("");
        if (callback != null) {
            callback.onPayResult(result);
        }
        return true;
    }

    /** Pays an order string: always answers resultStatus 6001 (cancelled), no result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
