/*
 * One company's odds: the opening and current values as strings, plus a time-stamped list of
 * changes.
 */
package com.valsalix.sports.activity.score.bean;

import java.util.List;

/**
 * 一家公司的赔率：初盘、即时盘及变化历史
 */
public class OddsHandicapBean {

    protected String name;
    protected String original;
    protected String now;
    /**
     * Null unless set. Each entry pairs a time string with a handicap string.
     */
    protected List<HandicapHistoryBean> history;

    public String getName() {
        return name;
    }

    public String getOriginal() {
        return original;
    }

    public String getNow() {
        return now;
    }

    public List<HandicapHistoryBean> getHistory() {
        return history;
    }

    public static class HandicapHistoryBean {

        protected String time;
        protected String handicap;

        public String getTime() {
            return time;
        }

        public String getHandicap() {
            return handicap;
        }
    }
}
