// Stand-in for Umeng's com.umeng.update.UmengUpdateAgent (the update SDK exists in no registry).
// There is no update server: a check always answers "no update" to the listener, and the
// stand-in never shows a popup of its own.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void forceUpdate(Context context) {
        UpdateResponse response = new UpdateResponse();
        response.hasUpdate = false;
        if (listener != null) {
            listener.onUpdateReturned(UpdateStatus.No, response);
        }
    }
}
