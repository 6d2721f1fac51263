// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (not served for the Support Library).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /** A load-more was started (pull-up released at the end of the content). */
    void onLoadMore(RefreshLayout refreshLayout);
}
