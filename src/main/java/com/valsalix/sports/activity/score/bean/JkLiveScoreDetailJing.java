package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 比分详情竞猜数据
 */
public class JkLiveScoreDetailJing extends TResultSet {
}
