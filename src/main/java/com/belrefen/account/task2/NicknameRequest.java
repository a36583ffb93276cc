/*
 * Sends a new nickname to the saveUserInfo act and keeps the server's status and message in public
 * fields. NicknamePresenterImpl reads these fields directly, with no getters.
 */
package com.belrefen.account.task2;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.net.BaseResponse;
import com.belrefen.util.net.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameRequest extends BaseResponse {
    /**
     * nickname keeps the value sent, so after success the caller can store exactly what the server
     * accepted.
     */
    public String nickname, ret;
    public int status;

    public NicknameRequest(String nickname, TaskCallback callback, short cmd) {
        super(callback, cmd);
        this.nickname = nickname;
    }

    /*
    必传
     */
    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.membersPath;
        Map<String, String> params = new ArrayMap<>();
        // Only the nickname is added here; any other shared parameters come from putActParams.
        params.put("nickname", nickname);
        ApiUrls.putActParams(params, "saveUserInfo");
        return params;
    }

    /*
    必传
     */
    @Override
    protected void parseJson(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // getInt and getString throw when status or ret is absent, so such a reply fails parsing
        // instead of giving defaults.
        status = json.getInt("status");
        ret = json.getString("ret");
    }
}
