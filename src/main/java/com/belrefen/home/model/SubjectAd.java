/*
 * Describes one subject promotion read from JSON, used by HomeData for its shequn_ad list, with a
 * MiniProgram built from the same object.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 科目推广信息
 */
public class SubjectAd {

    private String title;
    private int subjectId;
    private String openUrl;
    private String bannerUrl;

    private MiniProgram miniProgram;

    /**
     * Mutable flag, false on creation and not read from JSON.
     */
    public boolean checked = false;

    public SubjectAd() {
    }

    public SubjectAd(JSONObject json) {
        title = json.optString("title");
        openUrl = json.optString("open_url");
        bannerUrl = json.optString("banner_url");
        subjectId = json.optInt("subject_id");
        // Shares the ad's JSON object, so mini_id and mini_path sit beside title and banner_url.
        miniProgram = new MiniProgram(json);
    }

    public String getTitle() {
        return title;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

}
