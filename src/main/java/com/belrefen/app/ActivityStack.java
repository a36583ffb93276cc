/*
 * Keeps one process-wide registry of live activities keyed by class, in insertion order. Callers
 * reach it through the lazily created shared instance to register activities, drop them, and
 * finish every registered one at once.
 */
package com.belrefen.app;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityStack {

    /**
     * A LinkedHashMap, so finishAll walks activities in the order their keys were first added.
     * There is one entry per class key, so adding a second activity under the same key replaces
     * the earlier one.
     */
    public HashMap<Class<?>, Activity> activityMap = new LinkedHashMap<>();
    public ArrayList<Activity> activityList = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private static ActivityStack    instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    private ActivityStack() {
    }

    /**
     * 移除Activity
     *
     */
    public void removeActivity(Activity act) {
        // Removal keys on the runtime class, so it only matches entries that were added under
        // act.getClass().
        if (activityMap.containsValue(act)) {
            activityMap.remove(act.getClass());
        }
    }

    /**
     * 添加Activity
     *
     */
    public void addActivity(Activity act, Class<?> activityClass) {
        activityMap.put(activityClass, act);
    }

    /**
     * 结束所有Activity
     *
     */
    public void finishAll() {
        if (activityMap != null && activityMap.size() > 0) {
            for (Map.Entry<Class<?>, Activity> entry : activityMap.entrySet()) {
                if (!entry.getValue().isFinishing()) {
                    entry.getValue().finish();
                }
            }
            activityMap.clear();
        }
    }
}
