/*
 * Logs course, column, H5 and page events through Analytics.record under the tracker name "Course"
 * with a null source, so each line carries "@-". Static state times pages: trackPage opens a page,
 * and endPage logs its shown time. start stamps the session start that trackPageEvent measures
 * from.
 */
package com.belrefen.app.analytics;

import android.os.SystemClock;

import java.util.Map;

/**
 * Course, column and page views, recorded in the local log. trackPage starts timing a page;
 * endPage records how long it was shown.
 */
public final class CourseTracker {

    /**
     * The page now being timed; null when none is open.
     */
    private static String currentPage;

    /**
     * Both times come from SystemClock.elapsedRealtime, which is not moved by changes to the wall
     * clock.
     */
    private static long pageStart;

    private static long sessionStart;

    private CourseTracker() {
    }

    private static void record(String event, Object... details) {
        Analytics.record("Course", null, event, details);
    }

    public static void start() {
        sessionStart = SystemClock.elapsedRealtime();
        record("start");
    }

    public static void trackPage(String page) {
        // Closes any open page first, so every page_start after the first follows a page_end for
        // the page before it.
        if (currentPage != null) {
            endPage();
        }
        currentPage = page;
        pageStart = SystemClock.elapsedRealtime();
        record("page_start", page);
    }

    public static void endPage() {
        // Does nothing when no page is open, so calling it twice logs only once.
        if (currentPage == null) {
            return;
        }
        // Example: with pageStart 1000 and now 3500, the line ends in "2500ms".
        record("page_end", currentPage, (SystemClock.elapsedRealtime() - pageStart) + "ms");
        currentPage = null;
    }

    public static void track(String course) {
        record("course", course);
    }

    public static void track(String course, String name) {
        record("course", course, name);
    }

    public static void track(long courseId, String name) {
        record("course", courseId, name);
    }

    /**
     * The caller chooses the event name here; the course id, resource id and name follow as
     * details.
     */
    public static void track(String event, long courseId, long resourceId, String name) {
        record(event, courseId, resourceId, name);
    }

    public static void trackCourse(String course) {
        record("course", course);
    }

    public static void trackPublicCourse(int courseId, String title) {
        record("public_course", courseId, title);
    }

    public static void trackColumnClick(int columnId) {
        record("column", columnId);
    }

    public static void trackH5Click(int id, String url) {
        record("h5", id, url);
    }

    public static void trackPageClick(String page, int id, String title) {
        record("page_click", page, id, title);
    }

    public static void trackEvent(String event, String label) {
        record(event, label);
    }

    public static void trackPageEvent(String event, String page, String label, String target,
            Map<String, String> params) {
        // The last detail is the time since start() in milliseconds. It is empty when start()
        // never ran, because sessionStart is still 0.
        record(event, page, label, target, params,
                sessionStart == 0 ? "" : (SystemClock.elapsedRealtime() - sessionStart) + "ms");
    }
}
