/*
 * Read-only holder of the analysis response: an error code, a message and a DataBean. DataBean
 * carries team strings, lists of single-string ValueBean entries and two nested blocks, LikeBean
 * and BureauBean. There is no constructor and no setter, so whatever fills these objects must set
 * the fields directly. Every getter returns its field as stored, null unless set.
 */
package com.valsalix.sports.activity.score.bean;

import java.util.List;

/**
 * 八方数据分析接口的返回，errCode 为 "10000" 时成功
 */
public class BaFangInfoAnalysisBean {

    /**
     * A string, so compare it with equals, not ==.
     */
    protected String errCode;
    protected String errString;
    /**
     * Null unless set, so check it before reading any part.
     */
    protected DataBean data;

    public String getErrCode() {
        return errCode;
    }

    public String getErrString() {
        return errString;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 各项的值为以 "|" 分隔的字符串
     */
    public static class DataBean {

        /**
         * Plain strings, used as received.
         */
        protected String host;
        protected String guest;
        protected String hostUrl;
        protected String guestUrl;
        /**
         * Each getter returns the stored list itself, so changes by a caller show up in the bean.
         */
        protected List<ValueBean> hostTrend;
        protected List<ValueBean> guestTrend;
        protected List<ValueBean> hostIntegral;
        protected List<ValueBean> guestIntegral;
        protected String bothClash;
        protected String hostClash;
        protected String guestClash;
        protected String hostGoal;
        protected String guestGoal;
        /**
         * To split a value such as "3|1|1", use split("\\|"), because split takes a regex and a
         * bare "|" would split between every character.
         */
        protected List<ValueBean> bothArr;
        protected List<ValueBean> hostArr;
        protected List<ValueBean> guestArr;
        protected List<ValueBean> hostFuture;
        protected List<ValueBean> guestFuture;
        /**
         * Null unless set, like bureau below.
         */
        protected LikeBean like;
        protected BureauBean bureau;

        public String getHost() {
            return host;
        }

        public String getGuest() {
            return guest;
        }

        public String getHostUrl() {
            return hostUrl;
        }

        public String getGuestUrl() {
            return guestUrl;
        }

        public List<ValueBean> getHostTrend() {
            return hostTrend;
        }

        public List<ValueBean> getGuestTrend() {
            return guestTrend;
        }

        public List<ValueBean> getHostIntegral() {
            return hostIntegral;
        }

        public List<ValueBean> getGuestIntegral() {
            return guestIntegral;
        }

        public String getBothClash() {
            return bothClash;
        }

        public String getHostClash() {
            return hostClash;
        }

        public String getGuestClash() {
            return guestClash;
        }

        public String getHostGoal() {
            return hostGoal;
        }

        public String getGuestGoal() {
            return guestGoal;
        }

        public List<ValueBean> getBothArr() {
            return bothArr;
        }

        public List<ValueBean> getHostArr() {
            return hostArr;
        }

        public List<ValueBean> getGuestArr() {
            return guestArr;
        }

        public List<ValueBean> getHostFuture() {
            return hostFuture;
        }

        public List<ValueBean> getGuestFuture() {
            return guestFuture;
        }

        public LikeBean getLike() {
            return like;
        }

        public BureauBean getBureau() {
            return bureau;
        }

        /**
         * 推荐：recommend 为 h 主队、g 客队、p 平
         */
        public static class LikeBean {

            protected String hostBattle;
            protected String hostTrendline;
            protected String guestBattle;
            protected String guestTrendline;
            /**
             * A string, so compare the letter codes with equals.
             */
            protected String recommend;
            protected String index;
            protected String bothClash;
            protected String des;

            public String getHostBattle() {
                return hostBattle;
            }

            public String getHostTrendline() {
                return hostTrendline;
            }

            public String getGuestBattle() {
                return guestBattle;
            }

            public String getGuestTrendline() {
                return guestTrendline;
            }

            public String getRecommend() {
                return recommend;
            }

            public String getIndex() {
                return index;
            }

            public String getBothClash() {
                return bothClash;
            }

            public String getDes() {
                return des;
            }
        }

        /**
         * 八方情报页面地址及更新时间
         */
        public static class BureauBean {

            /**
             * Both stay as plain text; time is not parsed into a date here.
             */
            protected String url;
            protected String time;

            public String getUrl() {
                return url;
            }

            public String getTime() {
                return time;
            }
        }

        /**
         * One list entry carrying a single string.
         */
        public static class ValueBean {

            protected String value;

            public String getValue() {
                return value;
            }
        }
    }
}
