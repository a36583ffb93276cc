/*
 * Keeps state shared by the live list and detail screens, in a lazily created instance plus static
 * fields, and decides when the list should reload.
 */
package com.belrefen.zhibo.adapter;

import android.content.Context;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.zhibo.model.ZhiboItem;

/**
 * 直播列表与详情之间共享的状态: 选中的直播, 进入方式, 观看地址, 是否需要刷新
 */
public final class ZhiboManager {

	/** 列表停留超过这么久 (毫秒) 回到前台时重新加载 */
	private static final long REFRESH_INTERVAL = 10 * 60 * 1000;

	/** 打开详情的来源: 3 列表, 4 详情的购买按钮 */
	public static int pageFrom;
	/** 列表开始显示 (或上次刷新) 的时刻 */
	public static long enterTime;

	private static ZhiboManager instance;

	public ZhiboItem currentCourse;
	public boolean needRefresh;
	public String webUrl;

	private ZhiboManager() {
	}

	public static ZhiboManager getInstance() {
		if (instance == null) {
			instance = new ZhiboManager();
		}
		return instance;
	}

	/** 网页观看地址 */
	public static String getWebUrl(Context context, ZhiboItem item) {
		return ApiUrls.applyingUrl + item.liveId;
	}

	/**
	 * 标记了需要刷新, 或列表已停留超过 REFRESH_INTERVAL 时为 true, 并重新计时
	 */
	public static boolean shouldRefresh() {
		long now = System.currentTimeMillis();
		// enterTime starts at 0, so the first call returns true. After that it returns true once
		// 10 minutes (600000 ms) have passed or needRefresh is set. Either case resets both the
		// flag and the timer.
		if (getInstance().needRefresh || now - enterTime > REFRESH_INTERVAL) {
			getInstance().needRefresh = false;
			enterTime = now;
			return true;
		}
		return false;
	}

	public static void release() {
		// Dropping the instance discards currentCourse, needRefresh and webUrl; the next
		// getInstance builds a fresh one.
		instance = null;
		pageFrom = 0;
		enterTime = 0;
	}
}
