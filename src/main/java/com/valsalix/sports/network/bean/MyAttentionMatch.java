/*
 * Holds one followed match as read-only values, pairing each host-side name and image URL with a
 * guest-side one. Every field is a String, so time, state and score arrive as text and any parsing
 * or comparison is left to the caller. The class sets none of its fields itself.
 */
package com.valsalix.sports.network.bean;

/**
 * 我关注的比赛
 */
public class MyAttentionMatch {

    protected String league;
    protected String matchNum;
    protected String time;
    protected String state;
    protected String score;
    protected String imgUrlHost;
    protected String imgUrlGuest;
    protected String matchHost;
    protected String matchGuest;

    public String getLeague() {
        return league;
    }

    public String getMatchNum() {
        return matchNum;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public String getScore() {
        return score;
    }

    public String getImgUrlHost() {
        return imgUrlHost;
    }

    public String getImgUrlGuest() {
        return imgUrlGuest;
    }

    public String getMatchHost() {
        return matchHost;
    }

    public String getMatchGuest() {
        return matchGuest;
    }
}
