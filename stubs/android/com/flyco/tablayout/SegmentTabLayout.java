// Stand-in for FlycoTabLayout's SegmentTabLayout (not served for the Support Library): only the members this app calls.
// A row of title segments; with fragments, all are added to the container and only the current one is shown.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class SegmentTabLayout extends TabBar {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        // No check here; the library throws IllegalStateException for a null or empty title array.
        tabsContainer.removeAllViews();
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            addTab(tab);
        }
        setCurrentTab(currentTab < titles.length ? currentTab : 0);
    }

    /** Tabs for titles; fragments.get(i) is shown in containerViewId while tab i is current. */
    public void setTabData(String[] titles, FragmentActivity activity, int containerViewId, ArrayList<Fragment> fragments) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerViewId, fragment).hide(fragment);
        }
        transaction.commit();
        setTabData(titles);
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == currentTab) {
                    transaction.show(fragments.get(i));
                } else {
                    transaction.hide(fragments.get(i));
                }
            }
            transaction.commit();
        }
    }

    @Override
    void updateTab(View tab, boolean selected) {
        TextView title = (TextView) tab;
        title.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        // Fixed colours here; the library's text and indicator colours come from its layout
        // attributes.
        title.setBackgroundColor(selected ? Color.DKGRAY : Color.TRANSPARENT);
        tab.setSelected(selected);
    }
}
