package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 竞猜投注结果
 */
public class JkLiveBetResult extends TResultSet {
}
