/*
 * Route service at "/media/video_play". It turns a map of values into a one-item playlist, sets
 * the shared play type to 2 and opens the full-screen player in mode 0.
 */
package com.belrefen.media.route;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.service.VideoIService;
import com.belrefen.media.PlaylistManager;
import com.belrefen.media.VideoInfo;
import com.belrefen.media.activity.FullScreenMediaActivity;

import java.util.ArrayList;
import java.util.Map;

@Route(path = "/media/video_play")
public class VideoPlayService implements VideoIService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void playVideo(Map<String, Object> map, Context context) {
        String url = (String) map.get("vid");
        String title = (String) map.get("title");
        // Unboxing casts: if the videoType, encType or isNewVideo key is missing, this throws
        // NullPointerException before the url check. A value of the wrong type throws
        // ClassCastException.
        int videoType = (int) map.get("videoType");
        String encSourceId = (String) map.get("encSourceid");
        int encType = (int) map.get("encType");
        String iv = (String) map.get("iv");
        boolean isNewVideo = (boolean) map.get("isNewVideo");
        VideoInfo nowMedia = new VideoInfo();
        // If url is null, an empty VideoInfo is still queued and the player still opens.
        if (url != null) {
            nowMedia.setUrl(url);
            // The title is stored as both the token and the name.
            nowMedia.setToken(title);
            nowMedia.setName(title);
            nowMedia.setSourceType(videoType);
            // 视频加密信息
            nowMedia.setSubUrl(encSourceId);
            nowMedia.setLimit(encType);
            nowMedia.setSubtitle(iv);
            nowMedia.setEncrypted(isNewVideo);
        }
        // Replaces the shared playlist. Play type 2 makes FullScreenMediaActivity save its
        // learning records with type 2.
        PlaylistManager.getInstance().playlist = new ArrayList<VideoInfo>();
        PlaylistManager.getInstance().playlist.add(nowMedia);
        PlaylistManager.getInstance().playType = 2;
        // The context must be an Activity, or this cast throws.
        FullScreenMediaActivity.start((short) 0,
                (Activity) context);
    }
}
