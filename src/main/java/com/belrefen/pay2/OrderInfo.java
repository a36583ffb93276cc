/*
 * Holds the order fields read from a create-order reply: id, number, paid flag, pay URL and pay
 * channel. Missing keys fall back to the opt defaults of 0, empty string and false, and only
 * payUrl can change after construction.
 */
package com.belrefen.pay2;

import org.json.JSONObject;

public class OrderInfo {

    private long orderId;// 订单id
    private String orderNo;// 订单编号
    private boolean paid;// 订单支付状态
    private String payUrl;
    private int payChannel;

    /**
     * 解析订单信息
     */
    public OrderInfo(JSONObject jobj) {
        orderId = jobj.optLong("order_id");
        orderNo = jobj.optString("order_no");
        paid = jobj.optBoolean("pay_status");
        payUrl = jobj.optString("pay_url");
        payChannel = jobj.optInt("pay_channel");
    }

    public long getOrderId() {
        return orderId;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public int getPayChannel() {
        return payChannel;
    }
}
