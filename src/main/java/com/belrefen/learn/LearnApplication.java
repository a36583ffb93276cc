/*
 * Installs MultiDex right after the base context is attached, so classes in secondary dex files
 * can load.
 */
package com.belrefen.learn;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.belrefen.base.BaseApplication;

public class LearnApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
