package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 比赛直播详情
 */
public class MatchLiveDetailsPage extends TResultSet {
}
