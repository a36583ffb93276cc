/*
 * Sends the wxOnceMessage action with the caller's query appended to the URL. On status 100 it
 * updates StatusUtil.
 */
package com.belrefen.home.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.status.StatusUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class WxOnceMessageRequest extends StatusResponse {

    private String query;

    public WxOnceMessageRequest(TaskCallback c, String query, short stage) {
        super(c, stage);
        this.query = query;
        setMethod(1);
    }

    @Override
    protected Map<String, String> getParams() {
        // query is appended unchanged after "?", so it must already be URL-encoded. The action
        // parameters still travel in the map.
        requestUrl = ApiUrls.otherUrl + "?" + query;
        Map<String, String> params = new ArrayMap<>();
        ApiUrls.putActParams(params, "wxOnceMessage");
        return params;
    }

    @Override
    protected void parseData(String data) {
        // The body is ignored; only the inherited status decides whether StatusUtil.update runs.
        if (status == 100) {
            StatusUtil.update(null, 2);
        }
    }
}
