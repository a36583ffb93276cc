/*
 * Builds and strips the prefixed video ids used as download keys, and makes a local file name from
 * a numeric id. Each builder prefers the sewise id: when it is non-empty the result is sewise_
 * plus it, else ccplay_ plus the other id. buildVid and buildVidSwapped differ only in argument
 * order, and buildVideoKey delegates to the swapped form.
 */
package com.belrefen.cachekey;

import com.belrefen.util.StringUtil;

public final class VideoIdUtils {
    /**
     * 生成一个本地存储的视频文件名
     * <pre>
     * 组成：vid + .ke
     * </pre>
     */
    public static String toKeFileName(long vid) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(vid);
        sBuilder.append(".ke");
        return sBuilder.toString();
    }

    /**
     * 去除系统内部使用的视频前缀
     */
    public static String removeVidPrefix(String vidAllPrefix) {
        if (!StringUtil.isEmptyOrNull(vidAllPrefix)) { // 去除内部前缀
            if (vidAllPrefix.contains("ccplay_")) {
                // replaceAll treats the prefix as a regex; it holds no special characters, so
                // every occurrence anywhere in the string is removed, not only a leading one.
                vidAllPrefix = vidAllPrefix.replaceAll("ccplay_", "");
            }

            if (vidAllPrefix.contains("sewise_")) {
                vidAllPrefix = vidAllPrefix.replaceAll("sewise_", "");
            }
        }
        return vidAllPrefix;
    }

    /**
     * 获取视频id, 已经包含（sewise_或ccplay_）前缀
     */
    public static String buildVid(String vidCcplay, String vidSewise) {
        if (StringUtil.isEmptyOrNull(vidSewise)) {
            // An empty or null vidCcplay still yields a prefixed string, e.g. null gives
            // ccplay_null.
            return "ccplay_" + vidCcplay;
        }
        return "sewise_" + vidSewise;
    }

    /**
     * 创建一个vid
     * <p>
     * 若vidSewise为空使用ccplay_前缀，反之使用sewise_前缀
     * </p>
     */
    public static String buildVidSwapped(String vidSewise, String vidCcplay) {
        if (StringUtil.isEmptyOrNull(vidSewise)) {
            return "ccplay_" + vidCcplay;
        }
        return "sewise_" + vidSewise;
    }

    /**
     * 视频的键: 同下载记录的 vid (有资源 id 用 sewise_ 前缀, 否则 ccplay_ 前缀)
     */
    public static String buildVideoKey(String sourceId, String vid) {
        return buildVidSwapped(sourceId, vid);
    }

    /**
     * id是正整数
     */
    public static final boolean isPositive(int id) {
        return id > 0;
    }

    /**
     * id是非负整数
     */
    public static final boolean isNonNegative(int id) {
        // Same as id >= 0, so zero passes here but fails isPositive.
        return id > -1;
    }

}
