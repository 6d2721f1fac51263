package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

/**
 * 首页数据
 */
public class JkIndexPageV3 extends TResultSet {
}
