/*
 * Fetches home mini-program data from ApiUrls.startPageUrl for the current product and course, and
 * parses the data payload into a MiniProgram. ProgramLoader reads the result through getSummary.
 * The request parameters are built once in the constructor and reused by each buildParams call.
 */
package com.belrefen.community.program;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.home.model.MiniProgram;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @module 小程序的入参请求task
 */
public class ProgramTask extends JsonResponse {

    private MiniProgram summary;
    private Map<String, String> params;

    public ProgramTask(TaskCallback callback) {
        super(callback);
        setRequestType(1);
        params = new ArrayMap<>();
        params.put("project_id", "" + UserInfo.getInstance().getProductId());
        params.put("subject_id", "" + UserInfo.getInstance().getCourseId());
        params.put("index_type", "cpa_xcx");
        ApiUrls.putProjectActParams(params, "home");
    }

    @Override
    protected Map<String, String> buildParams() {
        // buildParams also sets the request url as a side effect.
        requestUrl = ApiUrls.startPageUrl;
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // With null or empty data the summary stays null, and ProgramLoader then calls back
        // nothing.
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }
        summary = new MiniProgram();
        JSONObject json = new JSONObject(data);
        summary.updateFrom(json);
    }

    public MiniProgram getSummary() {
        return summary;
    }

    // 响应字段名映射
    @Override
    protected Map<String, String> getKeyMap() {
        // Builds a fresh map on each call that pairs the response's message field with ret and
        // code with status, while data keeps its own name.
        Map<String, String> map = new ArrayMap<>();
        map.put("message", "ret");
        map.put("code", "status");
        map.put("data", "data");
        return map;
    }
}
