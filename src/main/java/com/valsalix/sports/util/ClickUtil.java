package com.valsalix.sports.util;

public class ClickUtil {
    private static long lastDoubleClickTime;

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
