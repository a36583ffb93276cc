/*
 * Builds a gateway request that adds a collection entry for a question and reads the numeric code
 * from the reply. A constructor fills the fields, getParams turns them into form parameters sent
 * to the gateway path, and parseData stores the result.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.network.BaseResponse;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCollectionTask extends BaseResponse {

    private String partnerKey;
    private String partnerId;
    private String question;
    private String context;
    private String partnerName;

    /**
     * This constructor leaves partnerName null, and getParams still puts that null under
     * partner_name.
     */
    public AddCollectionTask(TaskCallback callBack, short actionid,
            String partnerKey, String partnerId, String question, String context) {
        super(callBack, actionid);
        this.partnerKey = partnerKey;
        this.partnerId = partnerId;
        this.question = question;
        this.context = context;

        apiPath = ApiPaths.GATEWAY_PATH;
    }

    public AddCollectionTask(TaskCallback callBack, short actionid,
            String partnerKey, String partnerId, String question, String context, String partnerName) {
        super(callBack, actionid);
        this.partnerKey = partnerKey;
        this.partnerId = partnerId;
        this.question = question;
        this.context = context;
        this.partnerName = partnerName;
        apiPath = ApiPaths.GATEWAY_PATH;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("host", "milano");
        map.put("url", "/v1/collection/addCollection");
        map.put("partner_key", partnerKey);
        map.put("partner_id", partnerId);
        map.put("question", question);
        map.put("context", context);
        map.put("partner_name", partnerName);
        // Adds the shared action parameters, with "post" as the action, after all request fields
        // are in place.
        ApiPaths.putActParams(map, "post");
        return map;
    }

    private int code;

    @Override
    protected void parseData(String jObj) throws JSONException {
        JSONObject object = new JSONObject(jObj);
        // optInt gives 0 when code is missing or not numeric.
        code = object.optInt("code");
    }

}
