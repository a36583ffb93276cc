package com.belrefen.learn;

import android.support.multidex.MultiDex;

import com.belrefen.base.BaseApplication;

public class LearnApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets classes in secondary dex files load on runtimes without native multidex.
        MultiDex.install(this);
    }
}
