/*
 * Holds a user's id, nickname, head image URL, a seconds count and an info string read from JSON.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {

    private long id;

    private String nickname;

    private String headUrl;

    private long seconds;

    private String info;

    /**
     * Uses opt getters, so absent keys give 0 or empty strings; id is read but has no getter.
     */
    public UserInfo(JSONObject jo) {
        id = jo.optLong("id");
        nickname = jo.optString("nickname");
        headUrl = jo.optString("head_url");
        seconds = jo.optLong("seconds");
        info = jo.optString("info");
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public long getSeconds() {
        return seconds;
    }

    public String getInfo() {
        return info;
    }

}
