// Stand-in for FlycoTabLayout's CustomTabEntity (not served for the Support Library): one tab of a CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    /** Drawable resource id, 0 for none. */
    int getTabSelectedIcon();

    /** Drawable resource id, 0 for none. */
    int getTabUnselectedIcon();
}
