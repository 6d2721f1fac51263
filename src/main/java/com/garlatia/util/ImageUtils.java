/*
 * Checks the running Android API level against Honeycomb and Jelly Bean.
 */
package com.garlatia.util;

import android.os.Build;

public class ImageUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
