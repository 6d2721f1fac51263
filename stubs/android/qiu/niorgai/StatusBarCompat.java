// Stand-in for StatusBarCompat (qiu.niorgai, not served for the Support Library): only the members this app calls.
package qiu.niorgai;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /** Colours the status bar. */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }

    /** Colours the status bar with statusColor darkened by alpha (0 keeps it, 255 makes it black). */
    public static void setStatusBarColor(Activity activity, int statusColor, int alpha) {
        float keep = 1 - alpha / 255f;
        int color = Color.argb(255, (int) (Color.red(statusColor) * keep + 0.5f),
                (int) (Color.green(statusColor) * keep + 0.5f), (int) (Color.blue(statusColor) * keep + 0.5f));
        setStatusBarColor(activity, color);
    }
}
