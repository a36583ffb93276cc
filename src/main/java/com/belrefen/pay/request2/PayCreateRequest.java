/*
 * Creates a payment order on the server: buildParams flattens a caller-supplied JSON object into
 * form parameters plus open_id, and parseData turns the list object of the reply into an
 * OrderInfo. The callback_name value is captured while building so the caller can read it later
 * via getCallbackName; getOrderInfo and getOrderNo stay null until a reply with a list object
 * arrives.
 */
package com.belrefen.pay.request2;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.pay.model.OrderInfo;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCreateRequest extends StatusResponse {
    private String callbackName;
    private OrderInfo orderInfo;
    private String jsonParams;
    private String openId;

    public PayCreateRequest(TaskCallback callback, short taskFlag, String params, String openId) {
        super(callback, taskFlag);
        this.jsonParams = params;
        this.openId = openId;
    }

    @Override
    protected Map<String, String> buildParams() {
        this.url = ApiUrls.getMtikuBaseUrl() + "api/pay/payCreate";
        Map<String, String> params = new ArrayMap<>();
        try {
            JSONObject jo = new JSONObject(this.jsonParams);
            Iterator keys = jo.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Every top-level value is sent as text, so a number such as {"a":1} becomes "1"
                // under key a.
                params.put(key, jo.getString(key));
            }
        } catch (JSONException e1) {
            // Malformed JSON is only logged, so the request goes out with whatever keys were
            // copied before the failure, possibly just open_id.
            e1.printStackTrace();
        }

        this.callbackName = params.get("callback_name");
        // Added after the copy, so it overrides any open_id in the supplied JSON.
        params.put("open_id", this.openId);
        return params;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (!StringUtil.isEmptyOrNull(data)) {
            JSONObject list = new JSONObject(data).optJSONObject("list");
            // Without a list object the previous orderInfo, if any, is kept.
            if (list != null) {
                this.orderInfo = new OrderInfo();
                this.orderInfo.parseJson(list);
            }
        }
    }

    public String getCallbackName() {
        return this.callbackName;
    }

    @Override
    protected Map<String, String> getKeyMap() {
        Map<String, String> map = new ArrayMap<>();
        map.put("ret", "message");
        map.put("status", "code");
        map.put("data", "data");
        return map;
    }

    // Maps server error codes to local status flags
    @Override
    protected SparseIntArray getErrorCodes() {
        SparseIntArray errorArray = new SparseIntArray();
        errorArray.put(11999999, 0);
        errorArray.put(11020022, 20480);
        errorArray.put(11020002, 8192);
        return errorArray;
    }

    public OrderInfo getOrderInfo() {
        return this.orderInfo;
    }

    /**
     * The order id of the parsed order, or null when no order came back.
     */
    public String getOrderNo() {
        return this.orderInfo == null ? null : this.orderInfo.orderId;
    }
}
