package com.belrefen.sign.model;

import org.json.JSONObject;

/**
 * One row of the sign-in ranking: who, their avatar and how many days they have signed in.
 */
public class RankItem {

    private String userName;
    private String avatar;
    private int totalDays;

    /**
     * Reads nickname, img and num. Missing keys give "" and 0.
     */
    public RankItem(JSONObject object) {
        userName = object.optString("nickname");
        avatar = object.optString("img");
        totalDays = object.optInt("num");
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getTotalDays() {
        return totalDays;
    }
}
