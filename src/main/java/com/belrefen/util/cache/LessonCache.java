/*
 * Process-wide holder for the live lesson that is about to be played. getInstance creates the
 * single instance lazily under a class lock, and cache replaces the stored lesson.
 */
package com.belrefen.util.cache;

import com.belrefen.zhibo.model.LiveLesson;

/**
 * 正要播放的直播课, 打开播放页前存入
 */
public final class LessonCache {

	private static LessonCache instance;

	private LiveLesson lesson;

	private LessonCache() {
	}

	public static LessonCache getInstance() {
		if (instance == null) {
			synchronized (LessonCache.class) {
				if (instance == null) {
					instance = new LessonCache();
				}
			}
		}
		return instance;
	}

	public void cache(LiveLesson lesson) {
		this.lesson = lesson;
	}
}
