/*
 * Forwards each system volume-change broadcast to the UiCallback given at construction as event
 * 16. The owner registers this receiver with the filter from getFilter, which matches only that
 * action.
 */
package com.belrefen.zhibo.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrefen.util.ui.callback.UiCallback;

/**
 * 系统音量变了: 告诉播放器 (事件 16)
 */
public final class VolumeReceiver extends BroadcastReceiver {

	public static final short EVENT_VOLUME_CHANGED = 16;

	/** 系统音量变化的广播 (隐藏常量 AudioManager.VOLUME_CHANGED_ACTION) */
	private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

	private final UiCallback callback;

	public VolumeReceiver(UiCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns a new filter on each call; the receiver gets no events unless it is registered with
	 * it.
	 */
	public IntentFilter getFilter() {
		return new IntentFilter(VOLUME_CHANGED_ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's extras are not read, so the callback has to fetch the current volume
		// itself.
		callback.onUiEvent(EVENT_VOLUME_CHANGED);
	}
}
