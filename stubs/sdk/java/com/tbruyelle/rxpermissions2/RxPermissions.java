// Stand-in for RxPermissions' com.tbruyelle.rxpermissions2.RxPermissions (not served by any
// registry). It asks the user nothing and grants nothing: each result is whether the app already
// holds the permission (ContextCompat.checkSelfPermission).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One Permission per name, in order. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(new Function<String, Permission>() {
            @Override
            public Permission apply(String name) {
                boolean granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
                return new Permission(name, granted, !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name));
            }
        });
    }

    /** Whether all of them are held. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(new io.reactivex.functions.Predicate<Permission>() {
            @Override
            public boolean test(Permission p) {
                return p.granted;
            }
        }).toObservable();
    }
}
