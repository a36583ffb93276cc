/*
 * Plain data holder for one download record: a primitive long id, text fields for video id, name,
 * source id, key, URL and save path, and two int codes for encryption type and download state.
 * GDownloadInfoDao copies every field to and from the GDOWNLOAD_INFO table in constructor argument
 * order.
 */
package com.belrefen.db.greendao;

/**
 * 下载记录的存储实体: 编号, 视频 id, 名称, 资源 id, 密钥及加密方式, 下载状态, 地址和保存路径.
 */
public class GDownloadInfo {

    /**
     * Primitive, so it is never null and defaults to 0; the DAO always binds it as _id.
     */
    private long id;
    private String vid;
    private String name;
    private String sourceId;
    private String key;
    /**
     * enType and state sit in NOT NULL integer columns; an unset value is saved as 0.
     */
    private int enType;
    private int state;
    private String downloadUrl;
    private String fileSavePath;

    public GDownloadInfo() {
    }

    /**
     * Argument order matches the column order GDownloadInfoDao.readEntity reads, id first and
     * fileSavePath last.
     */
    public GDownloadInfo(long id, String vid, String name, String sourceId, String key, int enType, int state, String downloadUrl, String fileSavePath) {
        this.id = id;
        this.vid = vid;
        this.name = name;
        this.sourceId = sourceId;
        this.key = key;
        this.enType = enType;
        this.state = state;
        this.downloadUrl = downloadUrl;
        this.fileSavePath = fileSavePath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getEnType() {
        return enType;
    }

    public void setEnType(int enType) {
        this.enType = enType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

}
