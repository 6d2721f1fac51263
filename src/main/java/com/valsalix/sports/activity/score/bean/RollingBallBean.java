/*
 * Rolling-ball odds response: a code, a success string, and a list of history entries under data.
 */
package com.valsalix.sports.activity.score.bean;

import java.util.List;

/**
 * 滚球赔率接口的返回，errCode 为 "10000" 时成功
 */
public class RollingBallBean {

    protected String errCode;
    /**
     * Kept as a string, not parsed into a boolean.
     */
    protected String success;
    /**
     * Null unless set, so check it before calling getHistory.
     */
    protected DataBean data;

    public String getErrCode() {
        return errCode;
    }

    public String getSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null unless set. Each entry holds score, handicap, minute and time, all as strings.
         */
        protected List<HistoryBean> history;

        public List<HistoryBean> getHistory() {
            return history;
        }

        public static class HistoryBean {

            protected String score;
            protected String handicap;
            /**
             * A string, so parse it before comparing or sorting by minute.
             */
            protected String minute;
            protected String time;

            public String getScore() {
                return score;
            }

            public String getHandicap() {
                return handicap;
            }

            public String getMinute() {
                return minute;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
