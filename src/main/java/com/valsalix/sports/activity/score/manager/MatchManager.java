package com.valsalix.sports.activity.score.manager;

import com.valsalix.sports.activity.score.bean.MatchLiveDetailsPage;
import com.valsalix.sports.activity.score.bean.MatchLiveDetailsPageV2;
import com.valsalix.sports.activity.score.bean.MatchLiveIndexPage;
import com.valsalix.sports.activity.score.bean.MatchLiveRefresh;
import com.valsalix.sports.activity.score.bean.SelectMatchPage;
import com.valsalix.sports.activity.score.bean.UploadMatchBet;
import com.valsalix.sports.network.bean.TResultSet;

/**
 * The match id is a String everywhere here, but gameId is not. It is an Integer in storeLiveMatch
 * and cancelStoreLiveMatch, an int in getMatchLiveDetailsPage (so it cannot be null there), and a
 * String in getMatchLiveDetailsPageV2. The storeLiveMatch and cancelStoreLiveMatch declared here
 * take a gameId that the JkLiveScoreManager methods of the same name do not.
 * _yp_android_saveUploadMatchBet takes a single UploadMatchBet with no separate token argument.
 * Per its doc, getLiveDataListV2 uses the URL only when it is not left at its default.
 */
public interface MatchManager {
    /**
     * 新版彩票选择赛事表
     *
     * @param token 用户token值字符串
     * @return SelectMatchPage结果集
     */
    SelectMatchPage getSelectMatchPage(String token);

    /**
     * 直播首页数据列表
     *
     * @param token 用户token值字符串
     * @param moduleId 模块的ID
     * @param URL  通过URL获取地址
     * @return 直播首页列表  MatchLiveIndexPage
     */
    MatchLiveIndexPage getLiveDataList(String token, int moduleId, String URL);

    /**
     * 直播首页数据列表
     *
     * @param token 用户token值字符串
     * @param moduleId 模块的ID
     * @param id  指的片区id
     * @param URL  非缺省时使用该URL获取
     * @return 直播首页列表  MatchLiveIndexPage结果集
     */
    MatchLiveIndexPage getLiveDataListV2(String token, int moduleId, String id, String URL);

    /**
     * 整体刷新所有体育类别数据
     *
     * @param token 用户token值字符串
     * @return 所有比赛的数据每个比赛的详情  MatchLiveRefresh结果集
     */
    MatchLiveRefresh getALLMatchLiveRefresh(String token);

    /**
     * 整个比赛详细页数据页面初始化
     *
     * @param token 用户token值字符串
     * @param v     更新的版本号
     * @return MatchLiveDetailsPageV2结果集
     */
    MatchLiveDetailsPageV2 getALLMatchLiveDetailsPageV2(String token, String v);

    /**
     * 直播数据刷新
     *
     * @param token 用户token值字符串
     * @return MatchLiveRefresh结果集
     */
    MatchLiveRefresh getMatchLiveRefresh(String token);

    /**
     * 用户投注
     *
     * @param uploadMatchBet 上传的主参数
     * @return TResultSet结果集
     */
    TResultSet _yp_android_saveUploadMatchBet(UploadMatchBet uploadMatchBet);

    /**
     * 根据用户的token值字符串和比赛的id值字符串保存关注的赛事
     *
     * @param token  用户token值字符串
     * @param matchKey 比赛ID
     * @param gameId   游戏ID
     * @return TResultSet结果集
     */
    TResultSet storeLiveMatch(String token, String matchKey, Integer gameId);

    /**
     * 根据用户的token值字符串和比赛的id值字符串取消关注的赛事
     *
     * @param token    用户token值
     * @param matchKey 比赛ID
     * @param gameId   竞猜游戏ID
     * @return 返回设置的结果值   TResultSet结果集
     */
    TResultSet cancelStoreLiveMatch(String token, String matchKey, Integer gameId);

    /**
     * 整个比赛详细页数据页面初始化
     *
     * @param token 用户token值字符串
     * @param matchKey 赛事的key
     * @param gameId   竞猜游戏ID
     * @return MatchLiveDetailsPage结果集
     */
    MatchLiveDetailsPage getMatchLiveDetailsPage(String token, String matchKey, int gameId);

    /**
     * 整个比赛详细页数据页面初始化
     *
     * @param token    用户token值字符串
     * @param gameId   竞猜游戏ID
     * @return MatchLiveDetailsPageV2结果集
     */
    MatchLiveDetailsPageV2 getMatchLiveDetailsPageV2(String token, String gameId);

    /**
     * 举报聊天室评论
     *
     * @param token     设置的token
     * @param id        聊天室的ID
     * @param betKey    下注体的关键字
     * @param impeachId 弹劾的关键字
     * @return 返回的结果集
     */
    TResultSet impeachFloorComment(String token, String id, String betKey, String impeachId);
}
