/*
 * Carries a video's display title and its source path; setVideoSource writes the path and getPath
 * reads it back.
 */
package com.belrefen.zhibo.media.videoplayer;

/**
 * 一段要播放的视频: 标题与地址
 */
public final class VideoInfo {

	public String title;
	private String path;

	public void setVideoSource(String source) {
		path = source;
	}

	public String getPath() {
		return path;
	}
}
