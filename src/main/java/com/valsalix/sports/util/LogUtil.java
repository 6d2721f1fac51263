/*
 * Several names map to each Log level, so the same message logs identically whichever name is
 * used. No method adds formatting or a Throwable beyond String.valueOf.
 */
package com.valsalix.sports.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; a null message is logged as "null".
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * No Throwable overload exists, so a stack trace has to be turned into msg by the caller.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
