package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 选择比赛列表
 */
public class SelectMatchPage extends TResultSet {
}
