// Stand-in for FlycoTabLayout's CommonTabLayout (not served for the Support Library): only the members this app calls.
// Each tab shows its icon (selected/unselected) over its title; empty titles and 0 icons are left out.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabBar {

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // No check here; the library throws IllegalStateException when the list is null or empty.
        this.tabEntities = tabEntities;
        tabsContainer.removeAllViews();
        for (CustomTabEntity entity : tabEntities) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(entity.getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.addView(title);
            addTab(tab);
        }
        setCurrentTab(currentTab < tabEntities.size() ? currentTab : 0);
    }

    @Override
    void updateTab(View tab, boolean selected) {
        CustomTabEntity entity = tabEntities.get(tabsContainer.indexOfChild(tab));
        LinearLayout group = (LinearLayout) tab;
        ImageView icon = (ImageView) group.getChildAt(0);
        int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        icon.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        TextView title = (TextView) group.getChildAt(1);
        title.setVisibility(entity.getTabTitle() == null || entity.getTabTitle().isEmpty() ? View.GONE : View.VISIBLE);
        // Colours are fixed here; the library takes them from its text colour attributes.
        title.setTextColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        tab.setSelected(selected);
    }
}
