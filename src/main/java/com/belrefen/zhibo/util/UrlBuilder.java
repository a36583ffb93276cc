/*
 * Gives the player its URL by trimming leading and trailing whitespace from a video path; a null
 * path throws NullPointerException.
 */
package com.belrefen.zhibo.util;

/**
 * 播放器要打开的地址: 视频地址去掉首尾空白
 */
public final class UrlBuilder {

	private UrlBuilder() {
	}

	public static String build(String path) {
		return path.trim();
	}
}
