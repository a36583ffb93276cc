/*
 * Fetches the subject list for a project from the project endpoint and parses it into SubjectInfo
 * objects. The envelope's ret, status and data are kept in public fields, and subjects stays null
 * unless status is 100.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListRequest extends BaseResponse {

    public String ret;
    public int status;
    public String data;
    public List<SubjectInfo> subjects;
    private String projectId;

    public SubjectListRequest(TaskCallback c, short stage, String projectId) {
        super(c, stage);
        this.projectId = projectId;
        requestMode = 0;
    }

    @Override
    protected Map<String, String> getParams() {
        requestUrl = ApiUrls.projectUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", projectId);
        ApiUrls.putActParams(params, "getSubjectList");
        return params;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // The opt lookups turn a missing ret into an empty string and a missing status into 0,
        // which the next check treats as failure.
        ret = object.optString("ret");
        status = object.optInt("status");
        if (status != 100) return;
        data = object.optString("data");
        subjects = SubjectInfo.parseList(data);
    }
}
