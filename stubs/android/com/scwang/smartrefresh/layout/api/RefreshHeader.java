// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served for the Support Library): the callbacks the layout makes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called once the header has been measured. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /** Called when a pull is released into a refresh. */
    void onReleased(RefreshLayout layout, int height, int extendHeight);

    /** Called when the refresh starts. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** Called while the header is pulled out; percent is offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight);

    void onHorizontalDrag(float percent, int offset, int height);

    /** Called when the refresh finishes; returns how long (ms) the header stays before it hides. */
    int onFinish(RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
