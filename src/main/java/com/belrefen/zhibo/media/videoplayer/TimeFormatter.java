/*
 * Turns a playback position in milliseconds into clock text, leaving out the hour field below one
 * hour.
 */
package com.belrefen.zhibo.media.videoplayer;

import java.util.Locale;

/**
 * 播放时长 (毫秒) 的显示: 不足一小时为 分:秒, 否则 时:分:秒
 */
public final class TimeFormatter {

	private TimeFormatter() {
	}

	public static String format(int millis) {
		// Negative input counts as zero and leftover milliseconds are dropped: 3725000 gives 3725
		// s, so 1 h, 2 min, 5 s, shown as 1:02:05; 65000 gives 01:05.
		int seconds = Math.max(millis, 0) / 1000;
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		if (hours > 0) {
			// Locale.US keeps the digits ASCII whatever the device language.
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
	}
}
