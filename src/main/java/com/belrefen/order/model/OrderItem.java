package com.belrefen.order.model;

import org.json.JSONObject;

/**
 * One goods entry of the user's order list. The opt getters give 0 or an empty string for
 * missing keys.
 */
public class OrderItem {

    private long id;// 商品id
    private String title;
    private String desc;
    private String imgUrl;
    private long num;

    public OrderItem(JSONObject jobj) {
        id = jobj.optLong("id");
        title = jobj.optString("title");
        desc = jobj.optString("desc");
        imgUrl = jobj.optString("img_url");
        num = jobj.optLong("num");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getNum() {
        return num;
    }
}
