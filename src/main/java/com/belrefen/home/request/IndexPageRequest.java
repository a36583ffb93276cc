/*
 * Requests the index page for the current product and course at a given version. On success it
 * parses the data into HomeData, which getHomeInfo returns. The raw ret, status and data stay in
 * public fields for callers to read after the task completes.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.task.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexPageRequest extends BaseResponse {

    public String ret;
    public int status;
    public String data;
    private HomeData homeInfo;
    private String version;

    public IndexPageRequest(String version, TaskCallback c, short stage) {
        super(c, stage);
        this.version = version;
        requestMode = 0;
    }

    @Override
    protected Map<String, String> getParams() {
        requestUrl = ApiUrls.otherUrl;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        params.put("subject_id", UserInfo.getInstance().getCourseId());
        params.put("version", version);
        ApiUrls.putActParams(params, "kJCYIndexPage");
        return params;
    }

    @Override
    protected void parseResponse(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // getInt and getString throw JSONException when status or ret is missing, so such a
        // response fails parsing instead of taking defaults.
        status = object.getInt("status");
        ret = object.getString("ret");
        // Any status other than 100 stops here, leaving data and homeInfo null.
        if (status != 100) return;
        data = object.optString("data");
        homeInfo = HomeData.parse(data);
    }

    public HomeData getHomeInfo() {
        return homeInfo;
    }
}
