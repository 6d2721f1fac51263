/*
 * A pairing in a search result, holding both sides' names and images plus their matches.
 */
package com.valsalix.sports.activity.score.bean;

import java.util.List;

/**
 * 搜索结果中的一组对阵及其比赛
 */
public class JkMatchVersus {

    protected String no;
    protected String host;
    protected String hostImg;
    protected String guest;
    protected String guestImg;
    /**
     * Null unless set. Each entry is one JkMatchSearch.
     */
    protected List<JkMatchSearch> list;

    public String getNo() {
        return no;
    }

    public String getHost() {
        return host;
    }

    public String getHostImg() {
        return hostImg;
    }

    public String getGuest() {
        return guest;
    }

    public String getGuestImg() {
        return guestImg;
    }

    public List<JkMatchSearch> getList() {
        return list;
    }
}
