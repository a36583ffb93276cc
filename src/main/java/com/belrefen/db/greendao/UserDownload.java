/*
 * Entity for one USER_DOWNLOAD row: a download type, the user's id and the course id. courseId is
 * the table's primary key, so the table keeps at most one row per course whatever the user or
 * type.
 */
package com.belrefen.db.greendao;

/**
 * 用户下载过的课程: 下载类型, 用户 id 和课程 id (每门课程一行).
 */
public class UserDownload {

    private int type;
    private String userId;
    private long courseId;

    public UserDownload() {
    }

    public UserDownload(int type, String userId, long courseId) {
        this.type = type;
        this.userId = userId;
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

}
