/*
 * Data holder for one of the user's courses. It has a primitive long id; text fields for name,
 * cover URL, type, teacher, progress, isApp, end time and student count; an int isPast; and a text
 * isTask. GMyCourseDao stores these eleven fields in GMY_COURSE, while contentList and seriesList
 * are not part of that table and live only in memory. There is only a no-argument constructor, so
 * the DAO fills objects through the setters.
 */
package com.belrefen.db.greendao;

import com.belrefen.course.model.CourseContent;
import com.belrefen.course.model.Series;

import java.util.List;

/**
 * 我的课程的存储实体: 编号, 名称, 封面, 类型, 讲师, 进度, 有效期, 学员数, 往期和任务标记,
 * 以及课程下的科目和章节.
 */
public class GMyCourse {

    /**
     * Primitive key, bound on every insert; an unset value of 0 is stored as _id 0.
     */
    private long id;
    private String name;
    private String picUrl;
    private String type;
    private String teacherName;
    /**
     * Progress, end time and student count are kept as text, not numbers, both here and in the
     * table.
     */
    private String courseProgress;
    private String isApp;
    private String endTime;
    private String studentCounts;
    /**
     * isPast is an int in a NOT NULL column, while the similar isTask flag is nullable text.
     */
    private int isPast;
    private String isTask;

    /** 课程下的科目 (不存入表中) */
    private List<CourseContent> contentList;

    /** 课程下的章节 (不存入表中) */
    private List<Series> seriesList;

    public GMyCourse() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStudentCounts() {
        return studentCounts;
    }

    public void setStudentCounts(String studentCounts) {
        this.studentCounts = studentCounts;
    }

    public int getIsPast() {
        return isPast;
    }

    public void setIsPast(int isPast) {
        this.isPast = isPast;
    }

    public String getIsTask() {
        return isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

    /**
     * Returns whatever list was last set, or null; GMyCourseDao never sets or reads it.
     */
    public List<CourseContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<CourseContent> contentList) {
        this.contentList = contentList;
    }

    public List<Series> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<Series> seriesList) {
        this.seriesList = seriesList;
    }

}
