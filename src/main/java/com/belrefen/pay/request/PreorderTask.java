/*
 * Asks the server to pre-order an existing order and stores the returned pay_url on the same
 * OrderInfo object it was given. extraParams sends the auth token and the order id to
 * v1/pay/preorder. parseData updates that OrderInfo in place, so getOrderInfo returns the caller's
 * own instance. PayFlowTask starts it with code 2, the case its callback handles for this step.
 */
package com.belrefen.pay.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.pay2.OrderInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 前置订单
 */
public class PreorderTask extends ServiceRequest {
    private OrderInfo orderInfo;

    public PreorderTask(TaskCallback callBack, OrderInfo orderInfo, short code) {
        super(callBack, code);
        this.orderInfo = orderInfo;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }
        JSONObject jObj = new JSONObject(data);
        if (this.orderInfo != null) {
            // optString gives an empty string when pay_url is absent, which overwrites any earlier
            // URL, and PayFlowTask then skips navigation.
            this.orderInfo.setPayUrl(jObj.optString("pay_url"));
        }
    }

    @Override
    protected Map<String, String> extraParams() {
        Map<String, String> map = new ArrayMap<>();
        map.put("student_id", UserInfo.getInstance().getAuthToken());
        map.put("sid_to", "uid");
        // Without an OrderInfo the order id is sent as an empty string.
        map.put("order_id", this.orderInfo == null ? "" : String.valueOf(this.orderInfo.getOrderId()));
        return map;
    }

    @Override
    protected String getUri() {
        return "v1/pay/preorder";
    }

    @Override
    protected String getSessionKey() {
        return ApiUrls.postUrl;
    }

    @Override
    protected String getService() {
        return null;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
