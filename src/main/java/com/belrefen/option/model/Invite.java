package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * The user's invitation: the link friends register through, the rule page and how many friends
 * have registered so far.
 */
public class Invite {

    private String inviteUrl;
    private String ruleUrl;
    private int inviteNum;

    /**
     * Reads invite_url, rule_url and invite_num. Missing keys give "" and 0.
     */
    public Invite(JSONObject object) {
        inviteUrl = object.optString("invite_url");
        ruleUrl = object.optString("rule_url");
        inviteNum = object.optInt("invite_num");
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public int getInviteNum() {
        return inviteNum;
    }
}
