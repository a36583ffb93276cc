package com.belrefen.course.request;

import com.belrefen.common.api.ApiUrls;

/**
 * 课程接口地址.
 * 
 */
public class CourseDirs extends ApiUrls {

    public static final String DOWN_LOG_DIR = getApideaBaseUrl() + "DownLog";
    public static final String COURSE_DIR   = getApideaBaseUrl() + "Course";

    /** CC 视频的下载地址 */
    public static final String getCcDownloadUrl(String vid) {
        return getBokeccVideoUrl(vid);
    }

    /** 自有视频 (sewise) 按资源 id 的下载地址 */
    public static final String getSewiseDownloadUrl(String sourceId) {
        return getVideoUrl(sourceId);
    }

    /** 按视频 id 下载 (CC) */
    public static final String getVidUrl(String vid) {
        return getCcDownloadUrl(vid);
    }

    /** 按资源 id 下载 */
    public static final String getSourceUrl(String sourceId) {
        return getSewiseDownloadUrl(sourceId);
    }

    /** 没有资源 id 时按视频 id 下载 */
    public static final String buildDefaultUrl(String vid) {
        return getCcDownloadUrl(vid);
    }

    /** 按资源 id 下载 */
    public static final String buildDownloadUrl(String sourceId) {
        return getSewiseDownloadUrl(sourceId);
    }
}
