/*
 * Sends the chosen exam date for the countdown, with the product id and the kJCYSetCountdown
 * action, to the shared other URL. The constructor stores the date before calling prepare, so
 * buildParams can read it. parseResponse fills the public status and ret fields, which callers
 * read directly.
 */
package com.belrefen.index.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CountdownSetTask extends BaseResponse {

    public int status;
    public String ret;

    private String examDate;

    public CountdownSetTask(String examDate, TaskCallback callback, short taskId) {
        super(callback, taskId);
        this.examDate = examDate;
        prepare();
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.otherUrl;

        Map<String, String> params = new ArrayMap<>();
        params.put("exam_date", examDate);
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putActParams(params, "kJCYSetCountdown");
        return params;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        // getString makes a missing ret throw JSONException, while a missing status just becomes
        // 0.
        ret = json.getString("ret");
        status = json.optInt("status");

    }

}
