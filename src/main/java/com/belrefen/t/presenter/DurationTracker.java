/*
 * Measures how long a page of a given type stays open and saves the time through
 * LearnStatistics.saveRecord. parseEvent is driven by JSON page events: it reports the running
 * interval first, then switches type. Action 1 starts timing; any other action clears the type,
 * which also turns startTiming and flushTiming into no-ops.
 */
package com.belrefen.t.presenter;

import android.content.Context;

import com.belrefen.app.LearnStatistics;
import com.belrefen.util.StringUtil;

import org.json.JSONObject;

public class DurationTracker {

    private int pageType = 0;
    private long startTime = 0;

    /**
     * Saves only when the type and start are positive and more than 2000 ms have passed, then
     * zeroes startTime. Example: started at 10000, a call at 11500 saves nothing and keeps the
     * start, while a later call at 12500 saves it.
     */
    private void reportDuration(Context ctx, int currentSortType) {
        if (currentSortType > 0 && startTime > 0) {
            if (System.currentTimeMillis() - startTime > 2000) {
                LearnStatistics.saveRecord(ctx, currentSortType, startTime);
                startTime = 0;
            }
        }
    }

    public void startTiming() {
        if (pageType > 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public void flushTiming(Context ctx) {
        if (pageType > 0) {
            reportDuration(ctx, pageType);
        }
    }

    public void parseEvent(String page, Context pageContext) {
        try {
            if (StringUtil.isEmptyOrNull(page)) {
                return;
            }
            reportDuration(pageContext, pageType);
            // Malformed JSON throws here, before pageType changes, so the previous type is kept.
            JSONObject json = new JSONObject(page);
            pageType = json.optInt("type");
            int action = json.optInt("action");
            if (action == 1) {
                startTime = System.currentTimeMillis();
            } else {
                pageType = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
