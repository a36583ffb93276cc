// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (vendor SDK not served). Nothing
// is sent anywhere: it keeps the page that is in front and logs each visit's length locally.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

    private static String page;
    private static long resumedAt;

    public static void onResume(Context context) {
        page = context.getClass().getName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(page)) {
            Log.d("MobclickAgent", page + " " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
            page = null;
        }
    }
}
