/*
 * Holds one headline entry as read-only Strings, including the text fields, up to three image URLs
 * and a label with its frame and colour. Mode and read are text rather than numbers, so a mode
 * check must compare against "1", "2" or "3", and any numeric use of read needs parsing.
 */
package com.valsalix.sports.network.bean;

/**
 * 头条新闻条目，mode 为 1、2、3 三种样式
 */
public class TopNewsListItem {

    protected String newsID;
    protected String mode;
    protected String title;
    protected String time;
    protected String read;
    protected String content;
    protected String imgUrl1;
    protected String imgUrl2;
    protected String imgUrl3;
    protected String flagStr;
    protected String flagFrame;
    protected String flagColor;

    public String getNewsID() {
        return newsID;
    }

    public String getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getRead() {
        return read;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public String getImgUrl3() {
        return imgUrl3;
    }

    public String getFlagStr() {
        return flagStr;
    }

    public String getFlagFrame() {
        return flagFrame;
    }

    public String getFlagColor() {
        return flagColor;
    }
}
