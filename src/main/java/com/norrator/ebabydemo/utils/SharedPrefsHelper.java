/*
 * Reads and writes single boolean, string and int values in the app's private "config" preferences
 * file, and removes keys. The SharedPreferences object is fetched from the Context of the first
 * call and cached in a static field for all later calls. Each write uses commit(), which saves
 * synchronously and blocks the calling thread until the save finishes.
 */
package com.norrator.ebabydemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储共享配置类
 */
public class SharedPrefsHelper {
    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context app) {
        if (preferences == null) {
            // Once the field is set, later calls ignore their Context argument.
            preferences = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void putBoolean2(Context app, String key, boolean value) {
        getPreferences(app).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean2(Context app, String key, boolean defValue) {
        return getPreferences(app).getBoolean(key, defValue);
    }

    public static void putString2(Context app, String key, String value) {
        getPreferences(app).edit().putString(key, value).commit();
    }

    public static String getString2(Context app, String key, String defValue) {
        return getPreferences(app).getString(key, defValue);
    }

    public static void putInt2(Context app, String key, int value) {
        getPreferences(app).edit().putInt(key, value).commit();
    }

    public static int getInt2(Context app, String key, int defValue) {
        return getPreferences(app).getInt(key, defValue);
    }

    public static void remove2(Context app, String key) {
        getPreferences(app).edit().remove(key).commit();
    }
}
