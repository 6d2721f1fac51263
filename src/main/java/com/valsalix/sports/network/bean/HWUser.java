/*
 * Holds the logged-in user's data and extends TResultSet; every field is a String read through a
 * getter. Only imgUrl and hasIdentity have setters, so those two can be changed locally, while the
 * token, ID, cookie and balances stay as they were received.
 */
package com.valsalix.sports.network.bean;

/**
 * 登录用户信息
 */
public class HWUser extends TResultSet {

    protected String userToken;
    protected String userID;
    protected String cookie;
    protected String nickName;
    protected String imgUrl;
    protected String regBean;
    /**
     * regBean and bean are separate Strings; nothing here combines or parses them.
     */
    protected String bean;
    protected String cash;
    protected String identityState;
    protected String hasIdentity;

    public String getUserToken() {
        return userToken;
    }

    public String getUserID() {
        return userID;
    }

    public String getCookie() {
        return cookie;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRegBean() {
        return regBean;
    }

    public String getBean() {
        return bean;
    }

    public String getCash() {
        return cash;
    }

    public String getIdentityState() {
        return identityState;
    }

    public String getHasIdentity() {
        return hasIdentity;
    }

    public void setHasIdentity(String hasIdentity) {
        this.hasIdentity = hasIdentity;
    }
}
