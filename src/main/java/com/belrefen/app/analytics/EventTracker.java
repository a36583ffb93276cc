/*
 * Logs account-screen events through Analytics.record under the tracker name "Account", with the
 * context as the source and no details.
 */
package com.belrefen.app.analytics;

import android.content.Context;

/**
 * Account screen events, recorded in the local log.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String event) {
        Analytics.record("Account", context, event);
    }

    public static void trackEvent(Context context, String event) {
        Analytics.record("Account", context, event);
    }
}
