/*
 * Builds the request that removes one question from the user's wrong-question set and reads back
 * the outcome. The constructor keeps the question and sets the API path. getParams reads the
 * project and subject ids from the shared UserInfo when it runs and adds the question's item id.
 * parseResponse then fills the public success and message fields, which callers read afterwards.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消错题
 */
public class CancelErrorItem extends BaseResponse {

    private Question question;

    public boolean   success;
    public String    message;

    public CancelErrorItem(TaskCallback taskCallback, short reqCode, Question q) {
        super(taskCallback, reqCode);
        question = q;
        apiPath = ApiUrls.tikuPath;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new ArrayMap<>();
        param.put("project_id", UserInfo.getInstance().getProductId());
        param.put("subject_id", UserInfo.getInstance().getCourseId());
        param.put("item_id", question.getItemId() + "");
        ApiUrls.putActParams(param, "cancelErrorItem");
        return param;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject jo = new JSONObject(response);
        int status = jo.optInt("status");
        // Only a status of exactly 3666 counts as success; a missing status reads as 0 through
        // optInt and so gives false.
        success = (status == 3666);
        message = jo.optString("ret");
    }

}
