package com.belrefen.base;

import android.app.Application;

/**
 * Base of the app's Application classes; keeps the running instance for code that has no Context
 * at hand.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
