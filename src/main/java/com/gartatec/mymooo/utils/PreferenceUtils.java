/*
 * Wraps the default SharedPreferences in static getters and putters that share one instance set up
 * by initialize. Until initialize runs, the fields are null and every get or put throws a
 * NullPointerException. Writes use apply, so they reach memory at once and disk in the background.
 */
package com.gartatec.mymooo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences. initialize must run first (MyApplication).
 */
public class PreferenceUtils {
    private static Context mContext;
    private static SharedPreferences mPrefs;

    public static void initialize(Context context) {
        // Keeping the application context means the static field holds no activity.
        mContext = context.getApplicationContext();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return mPrefs.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }
}
