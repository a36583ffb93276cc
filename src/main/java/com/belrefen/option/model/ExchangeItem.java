/*
 * Holds one exchangeable item read from a JSON object, with two picture URLs, a name, a required
 * day count and a flag. The position is set afterwards by the code that lists it.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

public class ExchangeItem {
    private String normalPicUrl;
    private String grayPicUrl;
    private String name;
    private int needDays;
    private int position;

    private int isGet;

    /**
     * Absent keys fall back to org.json's opt defaults instead of throwing.
     */
    public ExchangeItem(JSONObject object) {
        grayPicUrl = object.optString("g_pic");
        normalPicUrl = object.optString("n_pic");
        isGet = object.optInt("is_get");
        name = object.optString("name");
        needDays = object.optInt("need_days");
    }

    public String getGrayPicUrl() {
        return grayPicUrl;
    }

    public String getName() {
        return name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNeedDays() {
        return needDays;
    }

    public int getPosition() {
        return position;
    }
}
