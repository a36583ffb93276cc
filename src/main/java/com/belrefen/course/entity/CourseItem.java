/*
 * Models one entry of a course outline, parsed from JSON together with its nested CourseResource
 * and carried between components as a Parcelable. The study fields (studyDuration, learnedTime,
 * lastPosition, note) are not read from JSON; they are set through setters and kept through a
 * parcel round trip. seriesId, position, courseName, subjectName and checked are neither parsed
 * nor parcelled by this code.
 */
package com.belrefen.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CourseItem implements Parcelable {

    private long itemId;
    private long syllabusId;
    private String name;
    private long parentId;
    private String createdAt;
    private String updatedAt;
    private long resourceId;
    private String fatherName;
    private long fatherId;
    private CourseResource resource;
    private long studyDuration;
    private long learnedTime;
    private long lastPosition;

    private String note;
    private int audition;

    public long position;

    public CourseItem() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the nested resource may come back
     * null.
     */
    protected CourseItem(Parcel in) {
        itemId = in.readLong();
        syllabusId = in.readLong();
        name = in.readString();
        parentId = in.readLong();
        createdAt = in.readString();
        updatedAt = in.readString();
        resourceId = in.readLong();
        fatherName = in.readString();
        fatherId = in.readLong();
        resource = in.readParcelable(CourseResource.class.getClassLoader());
        studyDuration = in.readLong();
        learnedTime = in.readLong();
        lastPosition = in.readLong();
        note = in.readString();
        audition = in.readInt();
    }

    /**
     * Missing keys give 0 or "", and the study fields keep their defaults of 0 and null.
     */
    public CourseItem(JSONObject o) {
        itemId = o.optLong("item_id");
        syllabusId = o.optLong("course_syllabus_id");
        name = o.optString("name");
        parentId = o.optLong("parent_id");
        createdAt = o.optString("created_at");
        updatedAt = o.optString("updated_at");
        resourceId = o.optLong("resource_id");
        fatherName = o.optString("father_name");
        fatherId = o.optLong("father_id");
        audition = o.optInt("audition");
        // o is reassigned to the nested resource object, so any key read after this line would
        // come from the resource rather than the item.
        o = o.optJSONObject("resource");
        if (o != null)
            resource = new CourseResource(o);

    }

    public long getItemId() {
        return itemId;
    }

    public void setLearnedTime(long learnedTime) {
        this.learnedTime = learnedTime;
    }

    public void setResource(CourseResource resource) {
        this.resource = resource;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getSyllabusId() {
        return syllabusId;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }


    public String getName() {
        return name;
    }

    public void setStudyDuration(long studyDuration) {
        this.studyDuration = studyDuration;
    }


    public String getFatherName() {
        return fatherName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CourseResource getResource() {
        return resource;
    }

    public long getLearnedTime() {
        return learnedTime;
    }

    public long getStudyDuration() {
        return studyDuration;
    }

    /**
     * Null when the item has no resource; otherwise the resource's own source id, which may be
     * empty.
     */
    public String getSourceId() {
        if (resource == null) return null;
        return resource.getSourceId();
    }

    /**
     * Only the value 1 counts; a missing key gives 0 and any other number is also false.
     */
    public boolean isAudition() {
        return audition == 1;
    }

    /**
     * Only the fields read back by the Parcel constructor are written; seriesId, position,
     * courseName, subjectName and checked return to their defaults after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeLong(syllabusId);
        dest.writeString(name);
        dest.writeLong(parentId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeLong(resourceId);
        dest.writeString(fatherName);
        dest.writeLong(fatherId);
        dest.writeParcelable(resource, flags);
        dest.writeLong(studyDuration);
        dest.writeLong(learnedTime);
        dest.writeLong(lastPosition);
        dest.writeString(note);
        dest.writeInt(audition);
    }

    public static final Creator<CourseItem> CREATOR = new Creator<CourseItem>() {
        @Override
        public CourseItem createFromParcel(Parcel in) {
            return new CourseItem(in);
        }

        @Override
        public CourseItem[] newArray(int size) {
            return new CourseItem[size];
        }
    };

    /** 所在系列 id，课程名称、科目名称，是否选中 */
    public long seriesId;
    private String courseName;
    private String subjectName;
    private boolean checked;

    /**
     * Same value as getItemId.
     */
    public long getId() {
        return itemId;
    }

    /** 所在小节即父节点 */
    public long getSectionId() {
        return fatherId;
    }

    public String getSectionName() {
        return fatherName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public boolean isChecked() {
        return checked;
    }
}
