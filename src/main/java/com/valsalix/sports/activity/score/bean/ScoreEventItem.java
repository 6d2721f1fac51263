/*
 * Holds one match event for display through getters only; the protected fields can be set only
 * from this package or a subclass, never through a public setter.
 */
package com.valsalix.sports.activity.score.bean;

/**
 * 比赛事件：时间、事件类型图标、说明、主客队(h/g)
 */
public class ScoreEventItem {

    protected String time;
    protected String s;
    protected String team;
    protected String img;

    public String getTime() {
        return time;
    }

    public String getS() {
        return s;
    }

    public String getTeam() {
        return team;
    }

    public String getImg() {
        return img;
    }
}
