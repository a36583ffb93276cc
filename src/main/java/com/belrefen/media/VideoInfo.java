/*
 * Holds one playlist entry for the course video player. Most of its data sits in public fields
 * that callers set directly, and the rest sits behind plain getters and setters. Several setters
 * write the same private field under different names: setSubUrl, setCcId and setSourceId(String)
 * all write subUrl, and setSourceType, setCategory and setDownloadState all write sourceType.
 * hasLimit and canDownload derive yes/no answers from limit, vid and subUrl.
 */
package com.belrefen.media;

public class VideoInfo {
    public long timestamp;
    public String name;
    public boolean local;
    /**
     * Starts empty rather than null, as title below does, so both can be read before anything is
     * assigned.
     */
    public String cover = "";
    public String thumbnail;
    public int duration;
    public int width;
    public long sizeBytes;
    /**
     * Stored exactly as passed to setProgress; no range is enforced here.
     */
    public int progress;
    public String quality;
    /**
     * Entries start unselected; nothing in this class changes the flag, so callers set it
     * directly.
     */
    public boolean selected = false;
    public String subtitle;
    public String lang;
    public long startTime;
    public long endTime;
    public long elapsed;
    public String path;
    public long total;
    public String url;
    public String remark;
    public long createTime;
    public long expireTime;
    public int sourceId;
    /**
     * The course the entry belongs to; sent with key requests.
     */
    public long courseId;
    /**
     * Private, and read only through getSourceType, but written by setSourceType, setCategory and
     * setDownloadState, so whichever of them runs last decides the value.
     */
    private int sourceType;
    public int position;
    public String title = "";
    public int fileType;
    public int index;
    /**
     * Entries start enabled and not hidden; only setEnabled and setHidden change these two flags.
     */
    private boolean enabled = true;
    private boolean hidden = false;
    private int format;
    public String token;
    /**
     * Shared by setSubUrl, setCcId and setSourceId(String); getSubUrl and getCcId return the same
     * value, and canDownload checks it.
     */
    private String subUrl;
    /**
     * hasLimit counts any value above zero as a limit; zero or a negative value means none.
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

    /** 0 and 2 online lessons, 1 and 3 offline ones, 7 a subscribed course, 8 a goods course item. */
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

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * For example, limit 3 gives true, while 0 or -1 gives false.
     */
    public final boolean hasLimit() {
        return limit > 0;
    }

    /**
     * Always returns an empty string, so logging an entry or concatenating it into text shows none
     * of its fields.
     */
    @Override
    public String toString() {
        return "";
    }

    /** 课件/课程 id */
    public long id;
    /** 课程视频 id (CC) 与资源 id 拼成的下载记录键 */
    public String vid;
    public String downloadKey;
    public String videoKey;
    public String cacheKey;
    /** 本地播放路径，下载地址，资源地址 */
    public String playPath;
    public String downloadUrl;
    public String resourceUrl;
    public String fileSize;
    public String courseName;
    public String subjectName;
    public String sectionName;
    public String teacherName;
    public String partName;
    public String parentName;
    public String tag;
    public String resource;
    public long totalDuration;
    public int status;
    public int sourceTypeCode;
    public int courseType;
    public int videoStatus;
    public int projectId;
    public int partId;
    public long classId;
    public long itemId;
    public long seriesId;
    public long csItemId;
    public long gradationId;
    public long syllabusId;
    public long resourceId;
    public int watchedSeconds;
    public long lastWatchTime;
    /** 列表中的第一个视频 */
    public boolean first;
    /**
     * Stored as an int; getClassHourId returns the same value widened to long.
     */
    private int coursewareId;
    private int sectionId;
    private String videoCode;
    private String displayName;
    private String source;
    private int downloadProgress;
    private boolean downloaded;
    /**
     * Entries start online; setOnline and the boolean setSourceId overload both change this flag.
     */
    private boolean online = true;
    private boolean playing;

    public void setCoursewareId(int coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getCoursewareId() {
        return coursewareId;
    }

    /** 课时 id，即课件 id */
    public long getClassHourId() {
        return coursewareId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    /** The source type (see getSourceType), as the course lists name it. */
    public void setCategory(int category) {
        this.sourceType = category;
    }

    /** The video's resource id: the same id as subUrl, which the key requests send. */
    public void setCcId(String ccId) {
        this.subUrl = ccId;
    }

    public String getCcId() {
        return subUrl;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The source type (see getSourceType), as the playlist launcher names it. */
    public void setDownloadState(int downloadState) {
        this.sourceType = downloadState;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** 删除下载后重新在线播放 */
    public void setSourceId(boolean online) {
        // This overload takes a boolean and writes online, while the String overload below writes
        // subUrl; the argument's static type picks which one runs.
        this.online = online;
    }

    /** 资源 id，取密钥时作为 source_id 发送 */
    public void setSourceId(String sourceId) {
        this.subUrl = sourceId;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setCourseId(int courseId) {
        // Takes an int and widens it into the long courseId field, so ids beyond the int range
        // cannot be set through this method.
        this.courseId = courseId;
    }

    public long getCourseId() {
        return courseId;
    }

    /** 有视频 id 或资源 id 才能下载 */
    public boolean canDownload() {
        // Each id must be non-null and non-empty, with no trimming. With vid null and subUrl "abc"
        // the result is true; with both empty it is false; a lone space counts as present.
        return (vid != null && vid.length() > 0) || (subUrl != null && subUrl.length() > 0);
    }
}
