/*
 * Shows short, centered toasts on the main thread and skips repeating the same text or resource
 * within 2000 ms of the last toast shown. The current toast, the last request and the time are
 * static, so all instances share them, and a new request cancels a toast shown by any instance.
 */
package com.belrefen.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 封装Toast，防止快速连续点击产生多个相同或不同的toast
 *
 */

public class ToastHelper {

    private static Toast toast;
    private static int pendingResId;
    private static String pendingText;
    private static long lastShownAt;
    private Context context;
    private final Handler handler;

    /**
     * Runs on the main looper. lastShownAt is stamped when the toast is actually shown, not when
     * it is requested.
     */
    private Runnable showResRunnable = new Runnable() {
        @Override
        public void run() {
            toast = Toast.makeText(context, pendingResId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastShownAt = System.currentTimeMillis();
        }
    };

    private Runnable showTextRunnable = new Runnable() {
        @Override
        public void run() {
            toast = Toast.makeText(context, pendingText, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastShownAt = System.currentTimeMillis();
        }
    };

    public ToastHelper(Context context) {
        // Keeps only the application context, so the helper holds no activity.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public void showRes(int stringRes) {
        // Example: a resource shown at 10000 ms is skipped at 11500 and shown again at 12100.
        // lastShownAt is shared with showText, so a text toast in between restarts the window. The
        // first call always passes, because lastShownAt starts at 0.
        if (stringRes == pendingResId && (System.currentTimeMillis() - lastShownAt < 2000)) {
            return;
        }

        if (toast != null) {
            toast.cancel();
        }

        pendingResId = stringRes;
        // Removing before posting leaves at most one resource toast pending, so rapid calls made
        // before the main thread runs show only the last one.
        handler.removeCallbacks(showResRunnable);
        handler.post(showResRunnable);
    }

    public void showText(String text) {
        // Null or empty text shows nothing and leaves the current toast up.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.equals(pendingText) && (System.currentTimeMillis() - lastShownAt < 2000)) {
            return;
        }

        if (toast != null) {
            toast.cancel();
        }

        pendingText = text;
        handler.removeCallbacks(showTextRunnable);
        handler.post(showTextRunnable);
    }

}
