/*
 * One row of a user's bet record, with getters only. The match state and bet result come both as
 * int codes and, for the state, as ready-made text.
 */
package com.valsalix.sports.activity.score.bean;

/**
 * 用户竞猜记录中的一场比赛
 */
public class JkLiveBetDisplay {

    /**
     * The ints default to 0 when not set, so 0 cannot be told apart from missing.
     */
    protected int no;
    protected String matchKey;
    protected String gameName;
    /**
     * The bean amounts are strings and must be parsed before any arithmetic.
     */
    protected String totalBetBean;
    protected String totalWinBean;
    protected String matchTime;
    protected String hostImg;
    protected String guestImg;
    protected String hostName;
    protected String guestName;
    protected String matchStateText;
    protected String score;
    /**
     * The int code sits beside matchStateText, so the display can use the text as given.
     */
    protected int matchState;
    protected int betResult;

    public int getNo() {
        return no;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public String getGameName() {
        return gameName;
    }

    public String getTotalBetBean() {
        return totalBetBean;
    }

    public String getTotalWinBean() {
        return totalWinBean;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public String getHostImg() {
        return hostImg;
    }

    public String getGuestImg() {
        return guestImg;
    }

    public String getHostName() {
        return hostName;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getMatchStateText() {
        return matchStateText;
    }

    public String getScore() {
        return score;
    }

    public int getMatchState() {
        return matchState;
    }

    public int getBetResult() {
        return betResult;
    }
}
