/*
 * Adds routing parameters to JsonResponse requests. buildParams takes the subclass's extraParams
 * map, or a new one when that is null, and adds uri and service, with service defaulting to
 * sparta. A non-null getSessionKey is first copied into the inherited sessionKey.
 */
package com.belrefen.common.framework;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.task.TaskCallback;

import java.util.Map;

public abstract class ServiceRequest extends JsonResponse {

    public ServiceRequest(TaskCallback t) {
        super(t);
    }

    public ServiceRequest(TaskCallback t, short excludeErrFlags) {
        super(t, excludeErrFlags);
    }


    @Override
    protected Map<String, String> buildParams() {
        if (this.getSessionKey() != null) {
            this.sessionKey = this.getSessionKey();
        }
        Map<String, String> extraParamsMap = this.extraParams();
        if (null == extraParamsMap) {
            extraParamsMap = new ArrayMap<>();
        }
        extraParamsMap.put("uri", this.getUri());
        extraParamsMap.put("service", this.getService() == null ? "sparta" : this.getService());
        return extraParamsMap;
    }

    protected abstract Map<String, String> extraParams();

    protected abstract String getUri();

    protected abstract String getSessionKey();

    protected abstract String getService();
}
