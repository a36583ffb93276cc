/*
 * Application subclass that installs MultiDex right after the base context is attached, so classes
 * in secondary dex files can load before onCreate.
 */
package com.belrefen.account;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.belrefen.base.BaseApplication;

public class AccountApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MultiDex is installed in attachBaseContext, before any onCreate runs.
    }

}
