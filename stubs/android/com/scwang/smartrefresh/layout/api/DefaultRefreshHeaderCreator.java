// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshHeaderCreator (not served for the Support Library).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {

    /** Creates the header of a layout that has none of its own. */
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
