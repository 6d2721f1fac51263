/*
 * Adds one page of headlines to TResultSet: the news items, the ads, and the tag for the following
 * request.
 */
package com.valsalix.sports.network.bean;

import java.util.List;

/**
 * 头条页数据，lastUpdateTag 用于请求下一页
 */
public class TopNewsListPage extends TResultSet {

    /**
     * Both lists stay null when nothing fills them, so check them before reading their size.
     */
    protected List<TopNewsListItem> topNewsListItem;
    protected List<TopNewsAd> topNewsAd;
    protected String lastUpdateTag;

    public List<TopNewsListItem> getTopNewsListItem() {
        return topNewsListItem;
    }

    public List<TopNewsAd> getTopNewsAd() {
        return topNewsAd;
    }

    public String getLastUpdateTag() {
        return lastUpdateTag;
    }
}
