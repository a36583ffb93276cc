/*
 * Keeps the live lesson about to be shown and its web live URL in one lazily created shared
 * instance. Callers set its public fields before opening the live page and read them there.
 */
package com.belrefen.zhibo.logic;

import com.belrefen.zhibo.model.LiveLesson;

/**
 * 当前的直播课, 以及它的网页直播地址 (打开一次后清空)
 */
public final class LiveManager {

	/** 直播页重新打开时的内容码 */
	public static short currentWho = 3;

	private static LiveManager instance;

	public LiveLesson currentLesson;
	public String liveUrl;

	private LiveManager() {
	}

	public static LiveManager getInstance() {
		if (instance == null) {
			instance = new LiveManager();
		}
		return instance;
	}
}
