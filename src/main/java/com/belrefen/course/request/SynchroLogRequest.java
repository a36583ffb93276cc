/*
 * Uploads a download log list for courses or live sessions and reports through synced whether the
 * server answered with status 2100.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SynchroLogRequest extends StatusRequest {
    private Map<String, String> params;

    public boolean synced = false;

    public SynchroLogRequest(TaskCallback callback, Context context,
                             String logList, boolean isLive) {
        super(callback, (short) 4);
        this.params = new HashMap<String, String>();
        // isLive decides whether logList is sent as live_list or course_list; the other key is
        // left out.
        if (isLive) {
            this.params.put("live_list", logList);
        } else {
            this.params.put("course_list", logList);
        }
        ApiUrls.putProjectActParams(this.params, "synchroDownLog");
    }

    @Override
    protected final boolean onResponse(String response) throws JSONException {
        if (response != null) {
            JSONObject paList = new JSONObject(response);
            int paStatus = paList.optInt("status");
            setStatusType(paStatus);

            // synced requires exactly 2100. Other success codes such as 100 leave synced false and
            // store the ret message, while statusType is set either way.
            if(paStatus == 2100) {
                synced = true;
                return true;
            }

            synced = false;
            this.message = paList.optString("ret");
            return true;
        }
        // A null response returns false; every parsed response returns true.
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.synchroLogUrl;
        return this.params;
    }

}
