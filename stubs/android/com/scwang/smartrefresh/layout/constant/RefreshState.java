// Stand-in for SmartRefreshLayout 1.x's RefreshState (not served for the Support Library): the states this stand-in uses.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, Loading
}
