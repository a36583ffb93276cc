/*
 * Holds static app settings and builds a prefixed video id: sewise_ plus vidSewise when it is
 * non-empty, otherwise ccplay_ plus vidNormal.
 */
package com.belrefen.cachekey;

import com.belrefen.util.StringUtil;

public final class VideoConfig {

    public static String wxAppId = "YOUR_WX_APP_ID";

    public static String appKey = "YOUR_APP_KEY";


    public static String buildVidWith(String vidSewise, String vidNormal) {
        if (StringUtil.isEmptyOrNull(vidSewise)) {
            return "ccplay_" + vidNormal;
        }
        return "sewise_" + vidSewise;
    }
}
