/*
 * Creates an order for a goods id and order type and parses the reply into an OrderInfo.
 * extraParams combines the current user's auth token and product id with the task's subject id,
 * goods id and order type, sent to v1/order/create. The only constructor is protected and passes a
 * null callback to ServiceRequest. PayFlowTask reads the result through getOrderInfo to pick the
 * next payment step.
 */
package com.belrefen.pay.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.ServiceRequest;
import com.belrefen.pay2.OrderInfo;
import com.belrefen.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:	创建订单
 */
public class CreateOrderTask extends ServiceRequest {

    // 商品ID
    private String             goodsId;
    private int                orderType;//订单类型
    private long                subjectId;
    private OrderInfo orderInfo;

    @Override
    protected void parseData(String data) throws JSONException {
        // An empty body leaves orderInfo null, which PayFlowTask treats as nothing to pay and just
        // ends loading.
        if (StringUtil.isEmptyOrNull(data)) {
            return;
        }

        JSONObject jobj = new JSONObject(data);
        // 获取订单Got the order
        orderInfo = new OrderInfo(jobj);
    }

    @Override
    protected Map<String, String> extraParams() {
        Map<String, String> map = new ArrayMap<>();

        // student_id carries the auth token and project_id the user's product id.
        map.put("student_id", UserInfo.getInstance().getAuthToken());
        map.put("project_id", UserInfo.getInstance().getProductId());
        map.put("subject_id", String.valueOf(subjectId));
        // sid_to and yx_student_id_to are fixed literal values sent with every order.
        map.put("sid_to", "uid");
        map.put("yx_student_id_to", "student_id");
        map.put("goods_id", goodsId);
        map.put("order_type", String.valueOf(orderType));
        return map;
    }


    @Override
    protected String getUri() {
        return "v1/order/create";
    }

    @Override
    protected String getSessionKey() {
        return ApiUrls.postUrl;
    }

    @Override
    protected String getService() {
        return null;
    }

    /**
     * 返回订单
     */
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    protected CreateOrderTask() {
        super(null);
    }
}
