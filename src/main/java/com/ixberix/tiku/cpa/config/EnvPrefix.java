/*
 * Returns an environment prefix: "pre-" with debug and test flags set, "t-" with debug alone,
 * otherwise empty.
 */
package com.ixberix.tiku.cpa.config;

import com.belrefen.app.AppFlags;

public class EnvPrefix {

    public static String getPrefix() {
        if (AppFlags.debugEnabled) {
            return AppFlags.testEnabled ? "pre-" : "t-";
        } else {
            return "";
        }
    }
}
