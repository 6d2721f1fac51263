/*
 * Collects the fields of a post before it is sent. It has setters but no getters, so the values
 * are read only by code that reaches the protected fields directly, in this package, in a subclass
 * or by reflection. Any setter left uncalled leaves its String as null.
 */
package com.valsalix.sports.network.bean;

/**
 * 发表帖子的内容
 */
public class PublishNote {

    protected String userToken;
    protected String letter;
    protected String atSpecialJump;
    /**
     * Unlike the String fields, this int reads as 0 rather than null when setPostImageNum is never
     * called.
     */
    protected int postImageNum;
    protected String imgPostUrl;
    protected String matchSpecialJump;
    protected String plat;
    protected String phoneModel;
    protected String isRedPackageNote;

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setAtSpecialJump(String atSpecialJump) {
        this.atSpecialJump = atSpecialJump;
    }

    public void setPostImageNum(int postImageNum) {
        this.postImageNum = postImageNum;
    }

    public void setImgPostUrl(String imgPostUrl) {
        this.imgPostUrl = imgPostUrl;
    }

    public void setMatchSpecialJump(String matchSpecialJump) {
        this.matchSpecialJump = matchSpecialJump;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setIsRedPackageNote(String isRedPackageNote) {
        this.isRedPackageNote = isRedPackageNote;
    }
}
