/*
 * Holds one followed user or follower, with every field a String. It is Serializable, so it can be
 * passed whole in a Bundle. Setters for the token, name, follower count and attention flag let an
 * entry already in a list be updated in place.
 */
package com.valsalix.sports.network.bean;

import java.io.Serializable;

/**
 * 关注/粉丝用户，userToken 为该用户的标识
 */
public class BBSFuns implements Serializable {

    protected String userToken;
    protected String name;
    protected String imgUrl;
    protected String funsNum;
    protected String hasAttention;
    /**
     * Read-only, unlike hasAttention above it.
     */
    protected String needDisplayNewFlag;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getFunsNum() {
        return funsNum;
    }

    public void setFunsNum(String funsNum) {
        this.funsNum = funsNum;
    }

    public String getHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(String hasAttention) {
        this.hasAttention = hasAttention;
    }

    public String getNeedDisplayNewFlag() {
        return needDisplayNewFlag;
    }
}
