/*
 * Describes the media or document behind a course item. The JSON constructor takes the source id
 * from a nested sewise object and falls back to video_id. The discriminator string sets the kind
 * of resource (video, lecture_note or legacy_live) and decides whether path is read. The resource
 * travels as a Parcelable in a fixed field order; downloadProgress is not part of it.
 */
package com.belrefen.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrefen.util.StringUtil;

import org.json.JSONObject;

public class CourseResource implements Parcelable {

    private String sourceId;
    private long duration;
    private long teacherId;
    private long knowledgeId;
    private long id;
    private String title;
    private String discriminator;
    private long partnerId;
    private long references;
    private long creator;
    private String updatedAt;
    private String createdAt;
    private String fileSize;
    private int encryptType;
    private String path;

    public CourseResource() {
    }

    protected CourseResource(Parcel in) {
        sourceId = in.readString();
        duration = in.readLong();
        teacherId = in.readLong();
        knowledgeId = in.readLong();
        id = in.readLong();
        title = in.readString();
        discriminator = in.readString();
        partnerId = in.readLong();
        references = in.readLong();
        creator = in.readLong();
        updatedAt = in.readString();
        createdAt = in.readString();
        fileSize = in.readString();
        encryptType = in.readInt();
        path = in.readString();
    }

    public CourseResource(JSONObject o) {
        // encryptType is only read here, so it stays 0 when there is no sewise object.
        JSONObject so = o.optJSONObject("sewise");
        if (so != null) {
            sourceId = so.optString("source_id");
            encryptType = so.optInt("encrypt_type");
        }
        // With no sewise object sourceId is still null at this point, so video_id is used; the
        // same fallback applies when sewise holds an empty source_id.
        if (StringUtil.isEmptyOrNull(sourceId)) {
            sourceId = o.optString("video_id");
        }

        duration = o.optLong("duration");
        teacherId = o.optLong("teacher_id");
        knowledgeId = o.optLong("knowledge_id");
        id = o.optLong("id");
        title = o.optString("title");
        discriminator = o.optString("discriminator");
        partnerId = o.optLong("partner_id");
        references = o.optLong("references");
        creator = o.optLong("creator");
        updatedAt = o.optString("updated_at");
        createdAt = o.optString("created_at");
        fileSize = o.optString("file_size");

        // Only lecture notes get a path; any other kind leaves it null, so getPath and getUrl
        // return null for videos.
        if ("lecture_note".equals(discriminator)) {
            path = o.optString("path");
        }
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public long getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getFileSize() {
        return fileSize;
    }

    /**
     * The constant is on the left, so a null discriminator gives false instead of throwing.
     */
    public boolean isVideo() {
        return "video".equals(discriminator);
    }

    public boolean isLectureNote() {
        return "lecture_note".equals(discriminator);
    }

    public boolean isLegacyLive() {
        return "legacy_live".equals(discriminator);
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceId);
        dest.writeLong(duration);
        dest.writeLong(teacherId);
        dest.writeLong(knowledgeId);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(discriminator);
        dest.writeLong(partnerId);
        dest.writeLong(references);
        dest.writeLong(creator);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        dest.writeString(fileSize);
        dest.writeInt(encryptType);
        dest.writeString(path);
    }

    public static final Creator<CourseResource> CREATOR = new Creator<CourseResource>() {
        @Override
        public CourseResource createFromParcel(Parcel in) {
            return new CourseResource(in);
        }

        @Override
        public CourseResource[] newArray(int size) {
            return new CourseResource[size];
        }
    };

    /** 下载进度 */
    private int downloadProgress;

    /** 视频 id */
    public String getCcId() {
        // Returns the same value as getSourceId.
        return sourceId;
    }

    public String getUrl() {
        return path;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    /** 有视频 id 的视频资源才能播放 */
    public boolean isValid() {
        // A lecture note or live resource is never valid even when it has a source id, and a video
        // with an empty id is not valid either.
        return isVideo() && !StringUtil.isEmptyOrNull(sourceId);
    }
}
