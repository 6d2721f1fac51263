package com.valsalix.sports.view.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The plain sliding page change: every page is shown unscaled and opaque, so the pages simply
 * slide past each other.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
