/*
 * Reads and writes one private SharedPreferences file through static helpers. Writes use apply,
 * which updates memory at once and writes to disk in the background.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences. LiveScoreSettingActivity reads its settings straight from this file, so
 * every value is kept in it. A missing string reads as "" and a missing flag as false.
 */
public class PrefsUtil {

    /**
     * Renaming this file would make every saved setting unreadable, because reads would open a
     * new, empty file.
     */
    private static final String PREFS_NAME = "com.handicapwin.f.preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static String getString(Context context, String key) {
        // A missing key returns ""; SharedPreferences throws ClassCastException if the key holds a
        // non-String value.
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        // No int getter exists here, and getString or getBoolean on a key stored through this
        // method throws ClassCastException.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
