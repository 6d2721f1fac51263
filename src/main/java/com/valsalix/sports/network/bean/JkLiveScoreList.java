/*
 * Holds one date's list of live scores and its display text; nothing in the class sets these
 * fields, which are only read through getters.
 */
package com.valsalix.sports.network.bean;

import java.util.List;

/**
 * 某一日期的比分列表
 */
public class JkLiveScoreList {

    protected String matchDate;
    protected String text;
    protected List<JkLiveScore> dataList;

    public String getMatchDate() {
        return matchDate;
    }

    public String getText() {
        return text;
    }

    public List<JkLiveScore> getDataList() {
        return dataList;
    }
}
