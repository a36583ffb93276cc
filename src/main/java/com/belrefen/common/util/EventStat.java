package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.app.analytics.EventTracker;

/**
 * Usage events of the older screens, recorded like the app's other events (EventTracker).
 */
public final class EventStat {

	private EventStat() {
	}

	public static void count(Context context, String event) {
		EventTracker.onEvent(context, event);
	}

	public static void track(Context context, String event, String label) {
		EventTracker.onEvent(context, event + ":" + label);
	}
}
