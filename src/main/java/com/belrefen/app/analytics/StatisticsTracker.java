/*
 * Logs study and ad events through Analytics.record under the tracker name "Stat", with the
 * context's simple class name as the source. The overloads differ only in which details follow the
 * event name, each appended in the order given.
 */
package com.belrefen.app.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Study and ad events, recorded in the local log.
 */
public final class StatisticsTracker {

    private StatisticsTracker() {
    }

    public static void onEvent(Context context, String event) {
        Analytics.record("Stat", context, event);
    }

    public static void onEvent(Context context, String event, String label) {
        Analytics.record("Stat", context, event, label);
    }

    /**
     * Logs the same as onEventWithParams: the map goes in as its toString text.
     */
    public static void onEvent(Context context, String event, Map<String, String> params) {
        Analytics.record("Stat", context, event, params);
    }

    public static void onEventWithParams(Context context, String event, Map<String, String> params) {
        Analytics.record("Stat", context, event, params);
    }

    public static void recordEvent(Context context, String event) {
        Analytics.record("Stat", context, event);
    }

    public static void recordEvent(Context context, String event, String label) {
        Analytics.record("Stat", context, event, label);
    }

    public static void trackEvent(Context context, String event, String label) {
        Analytics.record("Stat", context, event, label);
    }

    /**
     * The details are the id and then the title, so ("quiz", 5, "Ch1") ends the line in " 5 Ch1".
     */
    public static void trackEvent(Context context, String event, int id, String title) {
        Analytics.record("Stat", context, event, id, title);
    }

    /**
     * The label comes before the id here, the reverse of the order in the parameter list of the
     * overload above.
     */
    public static void trackEventWithId(Context context, String event, String label, long id) {
        Analytics.record("Stat", context, event, label, id);
    }

    public static void track(Context context, String event, String label) {
        Analytics.record("Stat", context, event, label);
    }
}
