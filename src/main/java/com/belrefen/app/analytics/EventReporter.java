/*
 * Logs screen events through Analytics.record under the tracker name "Event", with the context as
 * the source. Each line therefore shows the context's simple class name, or "-" for a null
 * context.
 */
package com.belrefen.app.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Screen events, recorded in the local log.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void onEvent(Context context, String event) {
        Analytics.record("Event", context, event);
    }

    public static void onEvent(Context context, String event, String label) {
        Analytics.record("Event", context, event, label);
    }

    /**
     * The map is appended as its toString text, after the event name.
     */
    public static void onEvent(Context context, String event, Map<String, String> params) {
        Analytics.record("Event", context, event, params);
    }

    public static void report(Context context, String event) {
        Analytics.record("Event", context, event);
    }

    /**
     * The numeric id is appended as its decimal text.
     */
    public static void report(Context context, String event, long id) {
        Analytics.record("Event", context, event, id);
    }

    public static void reportEvent(Context context, String event) {
        Analytics.record("Event", context, event);
    }

    public static void reportEvent(Context context, String event, String label) {
        Analytics.record("Event", context, event, label);
    }

    public static void reportUmeng(Context context, String event) {
        Analytics.record("Event", context, event);
    }

    public static void reportCourseClick(Context context, String title, int courseId) {
        Analytics.record("Event", context, "course_click", title, courseId);
    }
}
