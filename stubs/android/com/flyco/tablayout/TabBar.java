// Shared part of the FlycoTabLayout stand-ins (CommonTabLayout, SegmentTabLayout; not served for the Support Library):
// a row of equally wide clickable tabs. A click on another tab makes it current and calls onTabSelect, a click on the
// current tab calls onTabReselect; setCurrentTab itself calls no listener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabBar extends FrameLayout {

    final LinearLayout tabsContainer;
    int currentTab;
    private OnTabSelectListener listener;

    TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows a tab as selected or not. */
    abstract void updateTab(View tab, boolean selected);

    void addTab(View tab) {
        final int position = tabsContainer.getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            updateTab(tabsContainer.getChildAt(i), i == currentTab);
        }
    }
}
