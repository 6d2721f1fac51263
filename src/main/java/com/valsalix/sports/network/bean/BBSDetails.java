/*
 * Holds a post's details together with the current page's comments, its images and the clickable
 * parts of its text. Every accessor is a getter that returns the field as stored. Lists come back
 * as the same objects, so changes to them change the bean, and a list that was never set reads
 * null.
 */
package com.valsalix.sports.network.bean;

import java.util.List;

/**
 * 帖子详情，含当前页的评论
 */
public class BBSDetails extends TResultSet {

    protected String type;
    protected String imgUrl;
    protected String name;
    protected String source;
    protected String hasRedPacket;
    protected String time;
    protected String userID;
    protected String rank;
    protected String detailHtml;
    protected String readPeople;
    /**
     * A primitive int, so it reads 0 when never set, unlike the String fields, which read null.
     */
    protected int followId;
    protected List<BBSImage> iBBSImage;
    protected List<BBSSpecialJump> iBBSSpecialJump;
    protected List<BBSComment> iBBSComment;
    protected JkIndexBanner bannerTop;

    public String getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public String getHasRedPacket() {
        return hasRedPacket;
    }

    public String getTime() {
        return time;
    }

    public String getUserID() {
        return userID;
    }

    public String getRank() {
        return rank;
    }

    public String getDetailHtml() {
        return detailHtml;
    }

    public String getReadPeople() {
        return readPeople;
    }

    public int getFollowId() {
        return followId;
    }

    /**
     * The accessor names keep the field's lower-case i prefix: getiBBSImage, getiBBSSpecialJump
     * and getiBBSComment.
     */
    public List<BBSImage> getiBBSImage() {
        return iBBSImage;
    }

    public List<BBSSpecialJump> getiBBSSpecialJump() {
        return iBBSSpecialJump;
    }

    public List<BBSComment> getiBBSComment() {
        return iBBSComment;
    }

    public JkIndexBanner getBannerTop() {
        return bannerTop;
    }
}
