/*
 * Changes the logged-in member's phone number using a verification code and session id. getParams
 * builds the form for the modifyPhone act with the member id from UserInfo, and parseJson stores
 * status and ret for the getters without throwing on missing fields.
 */
package com.belrefen.account.task2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.net.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneRequest extends BaseResponse {
    private String newPhone, appSessionId, code, ret;
    private int status;

    /**
     * The argument order is newPhone, code, appSessionId, so callers must not swap the code and
     * the session id.
     */
    public ModifyPhoneRequest(String newPhone, String code, String appSessionId, TaskCallback callback, short cmd) {
        super(callback, cmd);
        this.code = code;
        this.newPhone = newPhone;
        this.appSessionId = appSessionId;
    }

    /*
    必传
     */
    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.membersPath;
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("new_phone", newPhone);
        params.put("code", code);
        // The change is sent with an empty password and is_password set to "0".
        params.put("password", "");
        params.put("app_session_id", appSessionId);
        params.put("members_id", UserInfo.getInstance().getMembersId() + "");
        params.put("is_password", "0");
        ApiUrls.putActParams(params, "modifyPhone");
        return params;
    }

    /*
    必传
     */
    @Override
    protected void parseJson(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // Missing fields fall back to 0 and "", so a malformed reply never yields status 100.
        status = json.optInt("status");
        ret = json.optString("ret");
    }

    public String getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }
}
