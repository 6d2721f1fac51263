/*
 * Reaches the TabLayout's private mTabStrip field by reflection and resets every tab view to zero
 * padding, equal weight and the given start/end margins (in dp), which narrows the space each tab,
 * and so its indicator, occupies. If the field cannot be found or read, the stack trace is printed
 * and the layout is left as it was.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 修改tab_layout中指示器宽度
 */

public class TabLayoutHelper {
    public static void setTabMargins(Context context, TabLayout tabLayout, int startMargins, int endMargins) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // Depends on the support library naming this field mTabStrip; when it is absent
            // tabStrip stays null and the method returns below without changes.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout llTab = null;
        try {
            if (tabStrip != null) {
                llTab = (LinearLayout) tabStrip.get(tabLayout);
            }
            if (llTab == null) {
                return;
            }
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 makes all tabs share the strip equally once margins are
                // taken out.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // setMarginStart/End exist only from API 17, so on older devices tabs get equal
                // weight but no margins.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(DensityUtil.dpToPx(context, startMargins));
                    params.setMarginEnd(DensityUtil.dpToPx(context, endMargins));
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
