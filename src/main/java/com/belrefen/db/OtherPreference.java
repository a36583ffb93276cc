/*
 * Tracks one-time hints in a private shared preferences file: isShowHint returns true only on the
 * first call for a key, marking it shown at once, and false afterwards or with no context.
 */
package com.belrefen.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 提示只显示一次
 */
public class OtherPreference {

    private final static String PREFERENCE_NAME = "app_other";

    public static final String KEY_LEARN_TIKU = "home_hint_tiku";
    public static final String KEY_LEARN_GOODS_COURSE = "home_hint_goods";


    public final static boolean isShowHint(Context ctx, String key) {
        if (ctx == null) return false;
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        int isShow = sp.getInt(key, 0);
        if (isShow > 0) return false;
        sp.edit().putInt(key, 1).apply();//写入新值
        return true;
    }
}
