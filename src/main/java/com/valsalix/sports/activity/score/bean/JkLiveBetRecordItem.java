/*
 * One bet, with every amount and the odds held as strings and only the settlement code as an int.
 */
package com.valsalix.sports.activity.score.bean;

/**
 * 一笔竞猜，betResult 为赛果结算码
 */
public class JkLiveBetRecordItem {

    protected String betTime;
    protected String betScore;
    protected String score;
    protected String betOption;
    protected String betSp;
    protected String betBean;
    protected String winBean;
    /**
     * Defaults to 0 when not set.
     */
    protected int betResult;

    public String getBetTime() {
        return betTime;
    }

    public String getBetScore() {
        return betScore;
    }

    public String getScore() {
        return score;
    }

    public String getBetOption() {
        return betOption;
    }

    public String getBetSp() {
        return betSp;
    }

    public String getBetBean() {
        return betBean;
    }

    public String getWinBean() {
        return winBean;
    }

    public int getBetResult() {
        return betResult;
    }
}
