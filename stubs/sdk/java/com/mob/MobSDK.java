// Stand-in for MobSDK (com.mob.MobSDK), the init entry of ShareSDK; the vendor SDK is served by no
// registry. It only keeps the application context that the ShareSDK stand-in derives its ids from.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
