/*
 * Holds one comment on a post. Only some fields have setters: a comment can be built or edited
 * locally through its user ID, avatar, nick, text, type and the replied-to pair. The ID, rank,
 * time, red-packet value and floor stay as they were received.
 */
package com.valsalix.sports.network.bean;

/**
 * 帖子评论，type 1评论 2回复；nick2/des2 为被回复的评论
 */
public class BBSComment {

    /**
     * An Integer rather than an int, so it reads null when unset.
     */
    protected Integer shuoshuoID;
    protected String commentUserID;
    protected String commentUserImg;
    protected String nick;
    protected String rank;
    protected String time;
    protected String des;
    protected String type;
    /**
     * Filled together with des2 for a reply; both can stay null for a plain comment.
     */
    protected String nick2;
    protected String des2;
    /**
     * Kept as a String like the other values; nothing here reads it as a number.
     */
    protected String isRedPacketMoney;
    protected String curFloor;

    public Integer getShuoshuoID() {
        return shuoshuoID;
    }

    public String getCommentUserID() {
        return commentUserID;
    }

    public void setCommentUserID(String commentUserID) {
        this.commentUserID = commentUserID;
    }

    public String getCommentUserImg() {
        return commentUserImg;
    }

    public void setCommentUserImg(String commentUserImg) {
        this.commentUserImg = commentUserImg;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRank() {
        return rank;
    }

    public String getTime() {
        return time;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNick2() {
        return nick2;
    }

    public void setNick2(String nick2) {
        this.nick2 = nick2;
    }

    public String getDes2() {
        return des2;
    }

    public void setDes2(String des2) {
        this.des2 = des2;
    }

    public String getIsRedPacketMoney() {
        return isRedPacketMoney;
    }

    public String getCurFloor() {
        return curFloor;
    }
}
