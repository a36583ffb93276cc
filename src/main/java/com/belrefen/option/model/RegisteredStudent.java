/*
 * Holds a registered user's data, filled in two ways. The JSON constructor reads the phone and the
 * registration time for invite-list rows, while the empty constructor plus updateFromJson fill the
 * nickname and two counts for the top and ranking requests.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * registered student
 */

public class RegisteredStudent {
    private String phone;
    private long regTime;
    private int shareTimes;
    private int regNum;
    private String nickname;

    public RegisteredStudent() {
    }

    public RegisteredStudent(JSONObject object) {
        phone = object.optString("phone");
        regTime = object.optLong("reg_time");
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Overwrites only these three fields; phone and regTime keep their current values.
     */
    public void updateFromJson(JSONObject result) {
        nickname = result.optString("nickname");
        shareTimes = result.optInt("share_times");
        regNum = result.optInt("reg_num");
    }

    public long getRegTime() {
        return regTime;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRegNum() {
        return regNum;
    }
}
