/*
 * Typed get and set pairs over one private SharedPreferences file, fetched from the application
 * context on every call. Missing keys read as false, 0 or 0L.
 */
package com.base.common.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.common.baseapp.BaseApplication;

/**
 * The app's preferences, through the application context. A missing string reads as "".
 */
public class SPUtils {
    private static SharedPreferences sp() {
        // Needs BaseApplication.onCreate to have run, since the context comes from there.
        return BaseApplication.getAppContext().getSharedPreferences("obvivia", Context.MODE_PRIVATE);
    }

    public static boolean getSharedBooleanData(String key) {
        return sp().getBoolean(key, false);
    }

    public static void setSharedBooleanData(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // a write sees the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getSharedIntData(String key) {
        // Reading a key with a different type from the one it was stored with throws
        // ClassCastException.
        return sp().getInt(key, 0);
    }

    public static void setSharedIntData(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getSharedlongData(String key) {
        return sp().getLong(key, 0L);
    }

    public static void setSharedlongData(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static String getSharedStringData(String key) {
        return sp().getString(key, "");
    }

    public static void setSharedStringData(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
