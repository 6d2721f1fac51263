/*
 * Holds one question entry with getters only. Every field is a String except titleArray, and unset
 * fields read null. getTitleArray returns the stored list itself, so changes made to it show up in
 * the bean.
 */
package com.valsalix.sports.network.bean;

import java.util.List;

/**
 * 问答
 */
public class AskSolution {

    protected String askUserImg;
    protected String askUserNick;
    protected String solutionState;
    protected String seeMoney;
    protected String seePeople;
    protected String deadline;
    protected String askTime;
    /**
     * Each element is a SolutionTitle; the list reads null when it was never set.
     */
    protected List<SolutionTitle> titleArray;

    public String getAskUserImg() {
        return askUserImg;
    }

    public String getAskUserNick() {
        return askUserNick;
    }

    public String getSolutionState() {
        return solutionState;
    }

    public String getSeeMoney() {
        return seeMoney;
    }

    public String getSeePeople() {
        return seePeople;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getAskTime() {
        return askTime;
    }

    public List<SolutionTitle> getTitleArray() {
        return titleArray;
    }
}
