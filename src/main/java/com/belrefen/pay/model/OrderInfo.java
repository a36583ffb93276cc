/*
 * Holds one order from the pay server, filled by parseJson from a JSON object whose nested
 * orderInfo part decides the payment type.
 */
package com.belrefen.pay.model;

import org.json.JSONObject;

public final class OrderInfo {
    public String orderInfoJson;
    public int payType = 0;
    public String orderId;
    public String title;
    public String price;
    public String payUrl;
    public String remark;
    public int orderType;
    public int status = 0;
    public int flag = 0;
    public String type;
    public int retCode;

    public final void parseJson(JSONObject data) {
        this.orderId = data.optString("orderid");
        this.title = data.optString("title");
        this.price = data.optString("price");
        JSONObject info = data.optJSONObject("orderInfo");
        if (info != null) {
            this.type = info.optString("type");
            // Only wxapp orders keep the nested object as text; for other types orderInfoJson
            // stays null, and missing fields become empty strings via optString.
            if ("wxapp".equals(this.type)) {
                this.orderInfoJson = info.toString();
            }
        }
    }
}
