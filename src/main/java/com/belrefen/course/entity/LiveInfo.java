/*
 * Reads one live session from JSON. The url field holds either JSON text with a sewise source id
 * and encrypt type, or a plain address. getVideoId prefers the sewise id and otherwise falls back
 * to the address.
 */
package com.belrefen.course.entity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveInfo {

    private String url;
    private String title;
    private long liveId;
    private int status;
    private String sewiseSourceId;
    private int sewiseEncryptType;

    public LiveInfo(JSONObject o) {
        title = o.optString("title");
        liveId = o.optLong("live_id");
        status = o.optInt("nowStatus");
        try {
            // url 可能是包含 sewise 信息的 JSON，也可能是直接的地址
            Object object = new JSONTokener(o.optString("url")).nextValue();
            if (object instanceof JSONObject) {
                sewiseSourceId = ((JSONObject) object).optString("sewise_source_id");
                sewiseEncryptType = ((JSONObject) object).optInt("sewise_encrypt_type");
            } else if (object instanceof String) {
                url = o.optString("url");
            }
        } catch (Exception e) {
            url = o.optString("url");
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getSewiseSourceId() {
        return sewiseSourceId;
    }

    public int getSewiseEncryptType() {
        return sewiseEncryptType;
    }

    /**
     * The sewise source id is both the video id and the source the key is asked for; a plain
     * address stands for the video itself.
     */
    public String getVideoId() {
        // In the JSON case sewiseSourceId is non-null even when the key is missing, because
        // optString returns "", so url is only used when the url text was plain.
        return sewiseSourceId != null ? sewiseSourceId : url;
    }

    public int getEncType() {
        return sewiseEncryptType;
    }
}
