// Stand-in for SmartRefreshLayout 1.x's obfuscated load-more listener com.scwang.smartrefresh.layout.c.b (not served for the
// Support Library).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface b {

    /** A load-more was started (pull-up released at the end of the content). */
    void b(RefreshLayout refreshLayout);
}
