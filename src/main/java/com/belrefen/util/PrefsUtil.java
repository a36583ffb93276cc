/*
 * Stores and reads typed app settings in one private preferences file. putPref chooses the editor
 * method from the value's runtime type, and getPref chooses the getter from the default's type. A
 * read must therefore pass a default of the same type that was stored. The overloads without a
 * context pass null, which falls back to the application instance.
 */
package com.belrefen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.base.BaseApplication;

/**
 * 应用设置, 存在 SharedPreferences 里
 */
public final class PrefsUtil {

	private static final String PREFS_NAME = "app_settings";

	private static SharedPreferences getPrefs(Context context) {
		if (context == null) {
			// With a null context, BaseApplication.getInstance() is used, so it must already exist
			// before the first call.
			context = BaseApplication.getInstance();
		}
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putPref(String key, Object value) {
		putPref(null, key, value);
	}

	/**
	 * 按值的类型保存 (Boolean, Integer, Long, Float, String), null 删除该项
	 */
	public static void putPref(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type is stored as its toString text. For example, a Double 1.5 is saved as
			// the String "1.5" and must be read back with a String default.
			editor.putString(key, value.toString());
		}
		// apply updates the in-memory values at once and writes the file in the background.
		editor.apply();
	}

	public static Object getPref(String key, Object defValue) {
		return getPref(null, key, defValue);
	}

	/**
	 * 按默认值的类型读取, 没有该项时返回默认值
	 */
	public static Object getPref(Context context, String key, Object defValue) {
		SharedPreferences sp = getPrefs(context);
		// A missing key returns the default object itself, which may be null.
		if (!sp.contains(key)) {
			return defValue;
		}
		try {
			if (defValue instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) defValue);
			} else if (defValue instanceof Integer) {
				return sp.getInt(key, (Integer) defValue);
			} else if (defValue instanceof Long) {
				return sp.getLong(key, (Long) defValue);
			} else if (defValue instanceof Float) {
				return sp.getFloat(key, (Float) defValue);
			} else if (defValue instanceof String || defValue == null) {
				return sp.getString(key, (String) defValue);
			}
		} catch (ClassCastException e) {
			return defValue;
		}
		// Reached only for defaults of other types, such as Double. It returns the stored object
		// as it is, whatever its type.
		return sp.getAll().get(key);
	}
}
