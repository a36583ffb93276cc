/*
 * Data holder for one cached past course. It has a primitive long id; text ids for project,
 * subject and student; two double prices; text flags isApp, isPurchase, isBig and isPast; a cover
 * URL, course name and teacher name; and an int rating. PastCourseDao copies all fourteen fields
 * to and from PAST_COURSE, using the full constructor when it reads a row.
 */
package com.belrefen.db.greendao;

/**
 * 往期课程的缓存实体.
 */
public class PastCourse {

    /**
     * Primitive key, always bound by the DAO; left at 0, it is stored as _id 0.
     */
    private long id;
    private String projectId;
    private String subjectId;
    /**
     * price and appPrice are doubles in NOT NULL REAL columns, so an unset price is saved as 0.0.
     */
    private double price;
    private String isApp;
    private double appPrice;
    private String picUrl;
    private String courseName;
    /**
     * The is-prefixed flags are strings, not booleans, and may be null; the table stores them as
     * nullable TEXT.
     */
    private String isPurchase;
    private String isBig;
    private String isPast;
    private String teacherName;
    /**
     * rating is an int in a NOT NULL column and defaults to 0.
     */
    private int rating;
    private String studentId;

    public PastCourse() {
    }

    /**
     * Argument order matches the columns of PAST_COURSE, which PastCourseDao.readEntity reads from
     * offset+0 to offset+13.
     */
    public PastCourse(long id, String projectId, String subjectId, double price, String isApp, double appPrice, String picUrl, String courseName, String isPurchase, String isBig, String isPast, String teacherName, int rating, String studentId) {
        this.id = id;
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.price = price;
        this.isApp = isApp;
        this.appPrice = appPrice;
        this.picUrl = picUrl;
        this.courseName = courseName;
        this.isPurchase = isPurchase;
        this.isBig = isBig;
        this.isPast = isPast;
        this.teacherName = teacherName;
        this.rating = rating;
        this.studentId = studentId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public double getAppPrice() {
        return appPrice;
    }

    public void setAppPrice(double appPrice) {
        this.appPrice = appPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getIsPurchase() {
        return isPurchase;
    }

    public void setIsPurchase(String isPurchase) {
        this.isPurchase = isPurchase;
    }

    public String getIsBig() {
        return isBig;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

    public String getIsPast() {
        return isPast;
    }

    public void setIsPast(String isPast) {
        this.isPast = isPast;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

}
