package com.belrefen.account;

import android.support.multidex.MultiDex;

import com.belrefen.base.BaseApplication;

public class AccountApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after BaseApplication.onCreate has already finished.
        MultiDex.install(this);
    }

}
