package com.belrefen.app.analytics;

import android.content.Context;

import com.belrefen.integral.config.TaskKeys;
import com.belrefen.util.Logger;

import java.util.Map;

/**
 * Usage events of the app. Nothing is sent anywhere: each event is written to the local log
 * (Logger) with the screen it came from. The other trackers of this package record the same way.
 */
public class Analytics {

    /**
     * The point-exchange types whose exchanges are tracked; the same keys as the integral
     * module's exchange events (index 0 is the app's past-paper exchange).
     */
    public static final String[] TYPES = TaskKeys.columnKeys;

    protected Analytics() {
    }

    static String nameOf(Object source) {
        return source == null ? "-" : source.getClass().getSimpleName();
    }

    /**
     * Writes one event to the local log.
     */
    static void record(String tracker, Object source, String event, Object... details) {
        StringBuilder sb = new StringBuilder("event ").append(tracker).append(' ')
                .append(event).append(" @").append(nameOf(source));
        if (details != null) {
            for (Object d : details) {
                sb.append(' ').append(d);
            }
        }
        Logger.logInfo(sb.toString());
    }

    public static void onEvent(Context context, String event) {
        record("Analytics", context, event);
    }

    public static void onEvent(Context context, String event, String label) {
        record("Analytics", context, event, label);
    }

    public static void logEvent(Context context, String event) {
        record("Analytics", context, event);
    }

    public static void logEvent(Context context, String event, String label) {
        record("Analytics", context, event, label);
    }

    public static void logEvent(Context context, String event, Map<String, String> params) {
        record("Analytics", context, event, params);
    }

    public static void logValue(Context context, String event, int value) {
        record("Analytics", context, event, value);
    }

    public static void logScreen(Context context, String screen) {
        record("Analytics", context, "screen", screen);
    }

    public static void trackEvent(Context context, String event) {
        record("Analytics", context, event);
    }

    public static void trackEvent(Context context, String event, Map<String, String> params) {
        record("Analytics", context, event, params);
    }

    public static void trackEventWithParams(Context context, String event, Map<String, String> params) {
        record("Analytics", context, event, params);
    }

    public static void trackClick(Context context, String event) {
        record("Analytics", context, "click", event);
    }

    public static void trackPage(Context context, String page) {
        record("Analytics", context, "page", page);
    }

    public static void onAction(Context context, String action) {
        record("Analytics", context, "action", action);
    }

    public static void report(Context context, String event) {
        record("Analytics", context, event);
    }

    public static void track(Context context, String event, Map<String, String> params) {
        record("Analytics", context, event, params);
    }
}
