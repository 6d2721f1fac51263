// Stand-in for Baidu Mobile Stat's StatService (analytics SDK, not served): only the members this app calls, as no-ops.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
