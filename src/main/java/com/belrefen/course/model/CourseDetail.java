/*
 * Models a course or one of its parts, read from JSON into a tree. The constructor turns each
 * object in part_info into a child CourseDetail that takes the parent's course id and records the
 * parent's name. updateFrom refreshes an existing instance from JSON in which part_info is a
 * single object, and parseData delegates to it. Both paths read vid from app_video and sourceid
 * and enctype from its nested sewise object. Some getters share a field: getId and getPartId both
 * return partId, and getParentName and getPartName both return parentName.
 */
package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetail {

    private String name;
    private String sourceId2;
    private String teacherName;

    private int courseId;
    private int sectionCount;

    /**
     * Stays null when part_info is missing or empty, so callers must check before iterating.
     */
    private List<CourseDetail> parts;

    /**
     * 是否已兑换（points_yet_exchange）
     */
    public boolean free;

    private String summary;

    /**
     * 父节点名称，子节点归属同一父节点
     */
    private String parentName;

    /**
     * 排序序号
     */
    public int sortIndex;

    /**
     * 是否有子节点
     */
    private int hasSub;

    /**
     * 子节点数量
     */
    private int subNum;
    private int projectId;
    private int subjectId;
    private int isUpdate;
    private int partId;
    private int partNum;

    private long startDate;
    private long endDate;

    /**
     * 宽屏封面
     */
    private String appCoverThumb;
    /**
     * 窄屏封面
     */
    private String appThumb;
    /**
     * 详情分享链接
     */
    private String shareUrl;
    /**
     * 视频id
     */
    private String vid;

    /**
     * 视频源id
     */
    private String sourceId;

    /**
     * 视频编码类型
     */
    private int encType = -1;

    public CourseDetail() {
    }

    /**
     * @param jo
     */
    public CourseDetail(JSONObject jo) {
        // optInt, optLong and optString return 0 or an empty string for missing keys, so absent
        // fields never make the constructor throw.
        courseId = jo.optInt("tk_course_id");

        projectId = jo.optInt("project_id");
        subjectId = jo.optInt("subject_id");
        isUpdate = jo.optInt("is_update");

        partId = jo.optInt("part_id");
        subNum = jo.optInt("sub_num");
        partNum = jo.optInt("part_num");
        hasSub = jo.optInt("has_sub");

        startDate = jo.optLong("start_date");
        endDate = jo.optLong("end_date");

        appCoverThumb = jo.optString("app_cover_thumb");
        appThumb = jo.optString("app_thumb");
        name = jo.optString("name");
        teacherName = jo.optString("teacher_name");
        summary = jo.optString("summary");
        shareUrl = jo.optString("share_url");

        JSONArray partInfo = jo.optJSONArray("part_info");

        // encType keeps -1 unless an app_video.sewise object is present.
        JSONObject videoJo = jo.optJSONObject("app_video");
        if (videoJo != null) {
            vid = videoJo.optString("vid");
            JSONObject sewiseJo = videoJo.optJSONObject("sewise");
            if (sewiseJo != null) {
                encType = sewiseJo.optInt("enctype");
                sourceId = sewiseJo.optString("sourceid");
            }
        }

        // Each child is built with this same constructor, so nested part_info arrays become deeper
        // levels; entries that are not objects are skipped.
        if (partInfo != null && partInfo.length() > 0) {
            parts = new ArrayList<>();
            for (int i = 0; i < partInfo.length(); i++) {
                JSONObject eachPart = partInfo.optJSONObject(i);
                if (eachPart == null) {
                    continue;
                }

                CourseDetail part = new CourseDetail(eachPart);
                // Set after the child is built, so the parent's id replaces the child's own
                // tk_course_id. parentName is otherwise set only by updateFrom.
                part.parentName = name;
                part.courseId = courseId;
                parts.add(part);
            }
        }
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * @param subNum
     */
    public void setSubNum(int subNum) {
        this.subNum = subNum;
    }

    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param jo
     */
    public void updateFrom(JSONObject jo) {
        // Unlike the constructor, this overwrites only the fields listed here; others, such as
        // parts, endDate and subjectId, keep their values.
        courseId = jo.optInt("tk_course_id");
        appCoverThumb = jo.optString("app_cover_thumb");
        // name and parentName both get the top-level name, so a refreshed item reports the course
        // name for both.
        parentName = jo.optString("name");
        name = parentName;
        teacherName = jo.optString("teacher_name");
        summary = jo.optString("summary");
        // optBoolean gives true for a boolean true or the string "true"; anything else, including
        // a missing key, gives false.
        free = jo.optBoolean("points_yet_exchange");

        // Here part_info is read as a single object, not the array the constructor expects. If it
        // is an array or missing, optJSONObject returns null and the part and video fields keep
        // their values.
        jo = jo.optJSONObject("part_info");

        if (jo != null) {
            projectId = jo.optInt("project_id");
            partId = jo.optInt("part_id");
            JSONObject videoJo = jo.optJSONObject("app_video");
            if (videoJo != null) {
                vid = videoJo.optString("vid");
                JSONObject sewiseJo = videoJo.optJSONObject("sewise");
                if (sewiseJo != null) {
                    encType = sewiseJo.optInt("enctype");
                    sourceId = sewiseJo.optString("sourceid");
                }
            }
        }
    }

    public int getCourseId() {
        return courseId;
    }

    /**
     * @param hasSub
     */
    public void setHasSub(int hasSub) {
        this.hasSub = hasSub;
    }

    /**
     * @param sourceId
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * @param sectionCount
     */
    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public int getPartId() {
        return partId;
    }

    /**
     * @param projectId
     */
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * @param partId
     */
    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getSubNum() {
        return subNum;
    }

    public boolean hasSubs() {
        // Only the value 1 counts; 0, 2 or any other value gives false.
        return 1 == hasSub;
    }

    public String getCoverThumb() {
        return appCoverThumb;
    }

    public String getThumb() {
        return appThumb;
    }

    public String getName() {
        return name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getSummary() {
        return summary;
    }

    public List<CourseDetail> getParts() {
        return parts;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public boolean isUpdated() {
        return 1 == isUpdate;
    }

    /**
     * @return the vid
     */
    public String getVid() {
        return vid;
    }

    /**
     * @return the encType
     */
    public int getEncType() {
        return encType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPartName() {
        return parentName;
    }

    /** 课程类型、视频状态、来源 */
    private int courseType;
    private int videoStatus;
    private String source;

    /** 课节 id */
    public int getId() {
        return partId;
    }

    public String getTitle() {
        return name;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public String getSource() {
        return source;
    }

    /** 订阅课程列表中的一项 */
    public void parseData(JSONObject jo) {
        updateFrom(jo);
    }

    public void setHasSubs(int hasSubs) {
        setHasSub(hasSubs);
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /** 播放页下载时传入的资源 id */
    public void setCourseId(String sourceId) {
        // Writes sourceId and leaves courseId unchanged, so read the value back with getSourceId.
        this.sourceId = sourceId;
    }
}
