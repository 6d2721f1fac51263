package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 比赛直播列表
 */
public class MatchLiveIndexPage extends TResultSet {
}
