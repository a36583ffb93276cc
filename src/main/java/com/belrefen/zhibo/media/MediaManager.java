/*
 * Hands one VideoInfo from the screen that picks a replay to the player screen through one lazily
 * created shared instance; release sets the reference back to null.
 */
package com.belrefen.zhibo.media;

import com.belrefen.zhibo.media.videoplayer.VideoInfo;

/**
 * 要播放的直播回放: 详情页放入, 播放页取出
 */
public final class MediaManager {

	private static MediaManager instance;

	public VideoInfo videoInfo;

	private MediaManager() {
	}

	public static MediaManager getInstance() {
		if (instance == null) {
			instance = new MediaManager();
		}
		return instance;
	}

	public void release() {
		videoInfo = null;
	}
}
