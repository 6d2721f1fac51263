/*
 * Holds an ad's image URL and the id of the news it opens, both read-only.
 */
package com.valsalix.sports.network.bean;

/**
 * 头条广告
 */
public class TopNewsAd {

    protected String imgURL;
    protected String newsID;

    public String getImgURL() {
        return imgURL;
    }

    public String getNewsID() {
        return newsID;
    }
}
