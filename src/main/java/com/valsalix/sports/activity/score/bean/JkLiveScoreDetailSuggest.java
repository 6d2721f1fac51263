package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 比分详情推荐数据
 */
public class JkLiveScoreDetailSuggest extends TResultSet {
}
