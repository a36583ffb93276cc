/*
 * Builds a request that posts one content value to v1/app/log under the galaxy base URL, reporting
 * to the given callback as task type 1. The response body is ignored. The url field is assigned in
 * getParams, not in the constructor.
 */
package com.belrefen.log;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.config.ServerConfig;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public class AppLogTask extends JsonResponse {

    Map<String, String> params;

    public AppLogTask(TaskCallback listener, String content) {
        super(listener);
        this.setType(1);

        params = new ArrayMap<>();
        params.put("content", content);
    }

    @Override
    protected void parseData(String json) {
        //nothing
    }

    @Override
    protected Map<String, String> getParams() {
        url = ServerConfig.getGalaxyBaseUrl() + "v1/app/log";
        if (params == null) {
            params = new ArrayMap<>();
        }
        return params;
    }
}
