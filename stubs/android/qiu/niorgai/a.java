// Stand-in for StatusBarCompat's obfuscated helper qiu.niorgai.a (not served): a(Activity, int) colours the status bar.
package qiu.niorgai;

import android.app.Activity;

public class a {

    public static void a(Activity activity, int statusColor) {
        StatusBarCompat.setStatusBarColor(activity, statusColor);
    }
}
