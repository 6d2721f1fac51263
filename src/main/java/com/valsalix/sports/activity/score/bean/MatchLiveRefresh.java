package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 比赛直播刷新数据
 */
public class MatchLiveRefresh extends TResultSet {
}
