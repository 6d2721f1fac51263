/*
 * Holds one clickable part of a post's text, read-only through getters; each String reads null
 * when absent.
 */
package com.valsalix.sports.network.bean;

/**
 * 帖子正文中可点击的文字，type 1 用户 2 比赛，jumpID 为跳转目标
 */
public class BBSSpecialJump {

    protected String letter;
    protected String type;
    protected String jumpID;

    public String getLetter() {
        return letter;
    }

    public String getType() {
        return type;
    }

    public String getJumpID() {
        return jumpID;
    }
}
