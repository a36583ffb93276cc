/*
 * Holds state that one page hands to another.
 */
package com.belrefen.tiku.config;

import com.belrefen.tiku.model.ZhiboInfo;

/**
 * 页面之间传递的当前状态
 */
public final class AppState {

	private static AppState current;

	/** 推送带来的直播, 直播页打开时读取 */
	public ZhiboInfo zhiboInfo;

	private AppState() {
	}

	/**
	 * Creates the one instance on the first call and returns it afterwards, so all pages share it.
	 */
	public static AppState getCurrent() {
		if (current == null) {
			current = new AppState();
		}
		return current;
	}
}
