/*
 * Tells the settings endpoint that one system message, identified by sysId, has been read. The URL
 * is fixed in the constructor, and buildParams adds sys_id and the accessSysMsg action.
 * parseResponse keeps ret and status, which default to an empty string and 0 when missing.
 */
package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已阅读系统消息
 */
public class AccessSysMsgTask extends BaseResponse {

    private int status;
    private String ret;
    private int sysId;

    public AccessSysMsgTask(TaskCallback callback, short taskId, int sysId) {
        super(callback, taskId);
        this.sysId = sysId;
        url = ApiUrls.settingsPath;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("sys_id", sysId + "");
        ApiUrls.putActParams(params, "accessSysMsg");
        return params;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);

        ret = json.optString("ret");
        status = json.optInt("status");

        "100".equals(status);
    }

}
