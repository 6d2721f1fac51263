package com.valsalix.sports.activity.score.manager;

import com.valsalix.sports.activity.score.bean.JkIndexPageV3;

/**
 * Takes only the user's token; there are no paging or filter arguments.
 */
public interface JkIndexpageManager {
    /**
     * 首页V3数据
     *
     * @param token 用户的token值字符串
     * @return JkIndexPageV3结果集
     */
    JkIndexPageV3 getIndexPageV3(String token);
}
