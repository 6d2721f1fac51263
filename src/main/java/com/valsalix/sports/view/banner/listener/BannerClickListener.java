package com.valsalix.sports.view.banner.listener;

/**
 * Banner click callback set through Banner.setOnBannerClickListener; it has the same
 * onBannerClick(position) as OnBannerListener, so either setter accepts it.
 */
public interface BannerClickListener extends OnBannerListener {
}
