package com.valsalix.sports.util;

public class ClickUtil {
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    /**
     * True when called again within 1000 ms of the last accepted click.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * True for a second tap within 500 ms, e.g. a double tap on a submit button.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastDoubleClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastDoubleClickTime = time;
        return false;
    }
}
