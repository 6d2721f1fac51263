/*
 * One match in a search result, with its id and state as ints and its times and score as strings.
 */
package com.valsalix.sports.activity.score.bean;

/**
 * 搜索结果中的一场比赛
 */
public class JkMatchSearch {

    protected int mid;
    protected String matchTime;
    protected String score;
    /**
     * Defaults to 0 when not set.
     */
    protected int state;
    protected String time;

    public int getMid() {
        return mid;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public String getScore() {
        return score;
    }

    public int getState() {
        return state;
    }

    public String getTime() {
        return time;
    }
}
