/*
 * Holds one advertising banner, read-only through getters. showFlag is an int, so a missing value
 * reads 0 rather than null, while the four String fields read null.
 */
package com.valsalix.sports.network.bean;

/**
 * 广告横幅，showFlag 为 1 时显示
 */
public class JkIndexBanner {

    protected int showFlag;
    protected String bannerImg;
    protected String mode;
    protected String bannerUrl;
    protected String bannerTitle;

    public int getShowFlag() {
        return showFlag;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getMode() {
        return mode;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }
}
