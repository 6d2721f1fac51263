// Stand-in for SmartRefreshLayout 1.x's RefreshKernel (not served for the Support Library): only the member this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    /** Paints the area behind the given header in the given colour. */
    RefreshKernel requestDrawBackgroundFor(RefreshHeader header, int backgroundColor);
}
