/*
 * A bet record response built on TResultSet, with totals as strings and a list of single bets.
 */
package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;
import java.util.List;

/**
 * 一场比赛的竞猜记录：投入、盈利、待开及明细
 */
public class JkLiveBetRecord extends TResultSet {

    protected String betBean;
    protected String winBean;
    protected String waiting;
    /**
     * Null unless set, so check it before iterating.
     */
    protected List<JkLiveBetRecordItem> recordList;

    public String getBetBean() {
        return betBean;
    }

    public String getWinBean() {
        return winBean;
    }

    public String getWaiting() {
        return waiting;
    }

    public List<JkLiveBetRecordItem> getRecordList() {
        return recordList;
    }
}
