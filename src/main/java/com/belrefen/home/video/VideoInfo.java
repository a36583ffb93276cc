/*
 * Holds the long-screen (iponex) and normal startup video URLs that VideoLoader picks between.
 */
package com.belrefen.home.video;

import org.json.JSONObject;

public class VideoInfo {
    private String iponex, normal;

    public VideoInfo() {
    }

    /**
     * optString yields an empty string for a missing key.
     */
    public VideoInfo(JSONObject json) {
        iponex = json.optString("iponex");
        normal = json.optString("normal");
    }


    public String getIponex() {
        return iponex;
    }

    public void setIponex(String iponex) {
        this.iponex = iponex;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }
}
