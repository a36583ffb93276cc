/*
 * Asks the user for the read phone state permission through RxPermissions, subscribing without
 * acting on any result.
 */
package com.belrefen.permission;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionRequester {
    public static void requestPhoneStatePermission(Activity activity){
        new RxPermissions(activity).requestEach(new String[]{"android.permission.READ_PHONE_STATE"}).subscribe();
    }
}
