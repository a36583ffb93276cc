/*
 * Logs clicks on content, columns, entrances, lives, ads and URLs through Analytics.record under
 * the tracker name "Click". Each method fixes an event name and passes its arguments as details in
 * the order given. init and reset set and clear a static origin, which every call passes along as
 * the source.
 */
package com.belrefen.app.analytics;

import android.content.Context;

import org.json.JSONObject;

/**
 * Clicks on content, entrances and ads, recorded in the local log. init names the screen the
 * clicks of a session start from; reset forgets it.
 */
public final class ClickTracker {

    /**
     * Shared by all callers: it is null until init runs and again after reset.
     */
    private static String origin;

    private ClickTracker() {
    }

    private static void record(String event, Object... details) {
        Analytics.record("Click", origin, event, details);
    }

    public static void init(Context context) {
        origin = Analytics.nameOf(context);
    }

    public static void reset() {
        origin = null;
    }

    public static void track(String name, int id) {
        record("click", name, id);
    }

    public static void track(String name, int id, String label) {
        record("click", name, id, label);
    }

    public static void trackClick(String name, int id, String label) {
        record("click", name, id, label);
    }

    /**
     * Example: trackContentClick(7, "video", "Intro", "top") logs a line starting "event Click
     * content" and ending " 7 video Intro top".
     */
    public static void trackContentClick(int id, String type, String title, String position) {
        record("content", id, type, title, position);
    }

    public static void trackColumnClick(String column) {
        record("column", column);
    }

    public static void trackEntranceClick(String name, int id, String label) {
        record("entrance", name, id, label);
    }

    public static void trackLiveClick(String liveId, String title, String teacher, int position) {
        record("live", liveId, title, teacher, position);
    }

    public static void trackSource(String source) {
        record("source", source);
    }

    public static void trackSurvey(int result) {
        record("survey", result);
    }

    public static void trackUrl(String url) {
        record("url", url);
    }

    /**
     * The ad id comes first, then the JSONObject, which is appended as its toString text.
     */
    public static void reportClick(JSONObject click, int adId) {
        record("ad", adId, click);
    }

    /**
     * Logs the event name alone, with no details.
     */
    public static void trackBindSuccess() {
        record("bind_success");
    }

    public static void trackRegisterSuccess() {
        record("register_success");
    }
}
