/*
 * Looks up the customer service phone number in the cached systemConfig JSON. It falls back to the
 * built-in default whenever the context, the cache, the JSON or its servicePhone field is missing,
 * empty or unparsable.
 */
package com.belrefen.account.model;

import android.content.Context;

import com.belrefen.base.BaseApplication;
import com.belrefen.util.RequestCacheUtil;
import com.belrefen.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 客服电话
 */
public class ServicePhoneHelper {

    private static final String DEFAULT_SERVICE_PHONE = "4000000000";

    public static String getServicePhone() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null)
            return DEFAULT_SERVICE_PHONE;
        String s = RequestCacheUtil.readCache(context, "systemConfig");
        if (StringUtil.isEmptyOrNull(s))
            return DEFAULT_SERVICE_PHONE;
        try {
            JSONObject json = new JSONObject(s);
            // optString returns an empty string when the key is absent, and the check below turns
            // that into the default.
            String servicePhone = json.optString("servicePhone");
            return StringUtil.isEmptyOrNull(servicePhone) ? DEFAULT_SERVICE_PHONE : servicePhone;
        } catch (JSONException e) {
            e.printStackTrace();
            return DEFAULT_SERVICE_PHONE;
        }
    }
}
