// Stand-in for SmartRefreshLayout 1.x's obfuscated refresh listener com.scwang.smartrefresh.layout.c.d (not served for the
// Support Library). The app overrides it both as a(RefreshLayout) and as a(j); the layout calls a(RefreshLayout), which
// forwards to a(j) unless overridden.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface d {

    /** A refresh was started (pull released or autoRefresh). */
    default void a(RefreshLayout refreshLayout) {
        a((j) refreshLayout);
    }

    default void a(j refreshLayout) {
    }
}
