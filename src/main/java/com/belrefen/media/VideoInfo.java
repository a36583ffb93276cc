package com.belrefen.media;

/**
 * One playlist entry. VideoPlayerView reads name, url or subUrl (by encrypted), sourceType,
 * subtitle, limit and local.
 */
public class VideoInfo {
    public long timestamp;
    public String name;
    private boolean local;
    /**
     * cover and title start as empty strings, not null. enabled starts true.
     */
    public String cover = "";
    public String thumbnail;
    public int duration;
    public int width;
    public long sizeBytes;
    public int progress;
    public String quality;
    public boolean selected = false;
    public String subtitle;
    public String lang;
    public long startTime;
    public long endTime;
    public long elapsed;
    public String path;
    public long total;
    /**
     * Used as the play URL when encrypted is false.
     */
    private String url;
    public String remark;
    public long createTime;
    public long expireTime;
    public int sourceId;
    /**
     * The course the entry belongs to; sent with key requests.
     */
    public long courseId;
    private int sourceType;
    public int position;
    public String title = "";
    public int fileType;
    public int index;
    private boolean enabled = true;
    private boolean hidden = false;
    private int format;
    private String token;
    /**
     * Used as the play URL when encrypted is true.
     */
    private String subUrl;
    /**
     * A positive value makes the player fetch a key and iv before loading.
     */
    private int limit;
    private boolean encrypted;
    /**
     * The playlist side bar shows the entry's title row, and a group header above the entry.
     */
    public boolean showTitle;
    public boolean showGroupHeader;


    public String getName() {
        return name;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getUrl() {
        return url;
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getFormat() {
        return format;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void setProgress(int percent) {
        this.progress = percent;
    }

    public boolean isLocal() {
        return local;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSourceType() {
        return sourceType;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getProgress() {
        return progress;
    }

    public int getDuration() {
        return duration;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public int getSourceId() {
        return sourceId;
    }

    /**
     * For source type 2 with a positive limit, this holds "key|iv", with at least 32 characters
     * after '|'.
     */
    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Same test the player applies to getLimit.
     */
    public final boolean hasLimit() {
        return limit > 0;
    }

    @Override
    public String toString() {
        // Always returns an empty string.
        return "";
    }
}
