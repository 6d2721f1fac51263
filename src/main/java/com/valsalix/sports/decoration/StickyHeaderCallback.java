/*
 * Supplies, for each section position, the group title and the header view that a sticky-header
 * decoration draws.
 */
package com.valsalix.sports.decoration;

import android.view.View;

public interface StickyHeaderCallback {
    String getSectionTitle(int pos);

    View getSectionView(int pos);
}
