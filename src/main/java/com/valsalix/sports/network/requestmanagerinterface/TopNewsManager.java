package com.valsalix.sports.network.requestmanagerinterface;

import com.valsalix.sports.network.bean.TopNewsListPage;

/**
 * 头条接口
 */
public interface TopNewsManager {

    /**
     * 获取头条新闻和广告，lastUpdateTag 为 "0" 时取第一页
     */
    TopNewsListPage getTopNewsListPage(String userSig, String lastUpdateTag);
}
