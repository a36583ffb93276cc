/*
 * Supplies the form fields and endpoint for the phone-binding request, leaving the sending and
 * result signalling to the JsonResponse base.
 */
package com.belrefen.account.bindphone;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class BindPhoneTask extends JsonResponse {

    private String phone;
    private String smsCode;

    public BindPhoneTask(TaskCallback callback, String phone, String code) {
        super(callback);
        this.phone = phone;
        this.smsCode = code;
    }

    @Override
    protected Map<String, String> buildParams() {
        // The URL is assigned while the params are built, so it is only set after the base class
        // has called this method.
        url = ApiUrls.memberApiUrl + "bindPhone";
        Map<String, String> params
                = new ArrayMap<>();
        params.put("student_id", UserInfo.getInstance().getAuthToken());
        params.put("phone", phone);
        params.put("code", smsCode);
        return params;
    }

    /**
     * Nothing is read from the reply body here; the presenter uses only the result flag and the
     * message.
     */
    @Override
    protected void parseData(String json) {
    }
}
