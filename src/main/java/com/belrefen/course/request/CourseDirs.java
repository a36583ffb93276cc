package com.belrefen.course.request;

import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.api.ApiUrls;
import com.ixberix.utils.SdCard;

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

    /** 按资源 id 的播放地址 */
    public static final String resolveDir(String sourceId) {
        return getVideoUrl(sourceId);
    }

    /** 本地视频目录 */
    private static String localVideoDir() {
        return SdCard.getSdCardRoot() + SdCard.FILE_URL;
    }

    /** 按视频 id (CC) 的本地路径, 文件名同下载记录的 vid */
    public static final String getVidPath(String vid) {
        return localVideoDir() + VideoIdUtils.buildVid(vid, null);
    }

    /** 按资源 id 的本地路径, 文件名同下载记录的 vid */
    public static final String getSourcePath(String sourceId) {
        return localVideoDir() + VideoIdUtils.buildVidSwapped(sourceId, null);
    }

    /** CC 视频的本地路径 */
    public static final String getPathByCcId(String ccId) {
        return getVidPath(ccId);
    }

    /** 按视频地址的本地路径: 地址最后一段作文件名 */
    public static final String getPathByUrl(String url) {
        if (url == null) {
            return null;
        }
        return localVideoDir() + url.substring(url.lastIndexOf('/') + 1);
    }
}
