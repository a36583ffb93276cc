package com.belrefen.permission;

import android.app.Activity;

import com.tbruyelle.a.b;

public class PermissionRequester {
    /**
     * Requests only READ_PHONE_STATE, on behalf of the given activity.
     */
    public static void requestPhoneStatePermission(Activity activity){
        new b(activity).b(new String[]{"android.permission.READ_PHONE_STATE"}).j();
    }
}
