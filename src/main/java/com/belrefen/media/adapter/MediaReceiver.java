/*
 * Turns system volume-change broadcasts into calls on one MediaEventListener, which is fixed at
 * construction, using event code 7.
 */
package com.belrefen.media.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 把系统的音量变化转给 MediaEventListener (事件 7). 由 register 注册, 持有者自己注销.
 */
public final class MediaReceiver extends BroadcastReceiver {

	public static final short EVENT_VOLUME = 7;

	/** 系统音量变化的广播 (隐藏常量 AudioManager.VOLUME_CHANGED_ACTION) */
	private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

	private final MediaEventListener listener;

	public MediaReceiver(MediaEventListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter(VOLUME_CHANGED_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's extras are not read, so the listener only learns that the volume changed
		// and must query the new level itself.
		listener.onMediaEvent(EVENT_VOLUME);
	}
}
