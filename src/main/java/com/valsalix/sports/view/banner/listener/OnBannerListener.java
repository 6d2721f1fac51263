package com.valsalix.sports.view.banner.listener;

/**
 * Told which banner image was clicked; position is the index in the banner's image list.
 */
public interface OnBannerListener {
    void onBannerClick(int position);
}
