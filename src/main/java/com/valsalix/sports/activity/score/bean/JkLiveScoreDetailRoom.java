package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 比分详情聊天室数据
 */
public class JkLiveScoreDetailRoom extends TResultSet {
}
