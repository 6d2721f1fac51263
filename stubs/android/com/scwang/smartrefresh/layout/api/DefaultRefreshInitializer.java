// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshInitializer (not served for the Support Library).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshInitializer {

    /** Called from every SmartRefreshLayout constructor. */
    void initialize(Context context, RefreshLayout layout);
}
