/*
 * Plain data holder for one row of the DClassHour table: a primitive id, course, series and
 * section ids, a student id, an int state, and vid, json and encrypt strings with an int
 * encryption type. DClassHourDao builds instances from query rows through the ten-argument
 * constructor or fills them through the setters, and reads them back through the getters when
 * writing rows.
 */
package com.belrefen.db.greendao;

/**
 * 旧版下载的课时记录.
 */
public class DClassHour {

    /**
     * Primitive, so it can never be null: a new entity holds 0 until set, and the DAO writes
     * whatever value this holds as the row's _id.
     */
    private long id;
    private long courseId;
    private long seriesId;
    private long sectionId;
    /**
     * Strings here may be null; the DAO stores null strings as SQL NULL and reads NULL back as
     * null.
     */
    private String studentId;
    /**
     * Kept in a NOT NULL column, so it always reads back as a number, 0 if never set.
     */
    private int dState;
    private String vid;
    private String json;
    private String encrypt;
    private int encryptType;

    /**
     * Leaves every number at 0 and every string at null.
     */
    public DClassHour() {
    }

    /**
     * Argument order is the table's column order, index 0 to 9, which DClassHourDao.readEntity
     * passes positionally; reordering parameters here silently swaps columns.
     */
    public DClassHour(long id, long courseId, long seriesId, long sectionId, String studentId, int dState, String vid, String json, String encrypt, int encryptType) {
        this.id = id;
        this.courseId = courseId;
        this.seriesId = seriesId;
        this.sectionId = sectionId;
        this.studentId = studentId;
        this.dState = dState;
        this.vid = vid;
        this.json = json;
        this.encrypt = encrypt;
        this.encryptType = encryptType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getDState() {
        return dState;
    }

    public void setDState(int dState) {
        this.dState = dState;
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
