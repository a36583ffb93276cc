// Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk (X5 SDK not served). There is no X5 core to
// load: a callback hears at once that the core is done and that the X5 view is not in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {

        void onCoreInitFinished();

        /** isX5: whether the X5 view is in use (never, here). */
        void onViewInitFinished(boolean isX5);
    }
}
