// Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils (xUtils 2 not served): debug logging,
// tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void d(String content) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String cls = caller.getClassName();
        Log.d(cls.substring(cls.lastIndexOf('.') + 1), content);
    }
}
