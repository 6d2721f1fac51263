// Stand-in for SmartRefreshLayout 1.x's obfuscated density helper com.scwang.smartrefresh.layout.d.b (not served for the
// Support Library).
package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;

public class b {

    /** dp to px, rounded. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
