/*
 * Plain data holder for one row of the DZHIBO table: a nullable id, room and series ids, a student
 * id, vid, json and encrypt strings and an int encryption type. DZhiboDao builds instances from
 * rows through the eight-argument constructor or the setters and writes them back through the
 * getters.
 */
package com.belrefen.db.greendao;

/**
 * 旧版下载的直播回放记录.
 */
public class DZhibo {

    /**
     * Boxed, so null can mark an entity not yet stored; DZhiboDao leaves _id unbound when this is
     * null, letting SQLite assign the row id, and then stores that id here.
     */
    private Long id;
    private long roomId;
    private long seriesId;
    private String studentId;
    private String vid;
    private String json;
    private String encrypt;
    private int encryptType;

    public DZhibo() {
    }

    /**
     * Argument order is the DZHIBO column order, index 0 to 7, which DZhiboDao.readEntity passes
     * positionally.
     */
    public DZhibo(Long id, long roomId, long seriesId, String studentId, String vid, String json, String encrypt, int encryptType) {
        this.id = id;
        this.roomId = roomId;
        this.seriesId = seriesId;
        this.studentId = studentId;
        this.vid = vid;
        this.json = json;
        this.encrypt = encrypt;
        this.encryptType = encryptType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

}
