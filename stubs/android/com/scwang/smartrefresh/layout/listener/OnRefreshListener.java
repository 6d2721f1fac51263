// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (not served for the Support Library).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** A refresh was started (pull released or autoRefresh). */
    void onRefresh(RefreshLayout refreshLayout);
}
