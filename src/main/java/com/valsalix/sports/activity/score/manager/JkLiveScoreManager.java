package com.valsalix.sports.activity.score.manager;

import com.valsalix.sports.activity.score.bean.JkLiveBetDisplay;
import com.valsalix.sports.activity.score.bean.JkLiveBetRecord;
import com.valsalix.sports.activity.score.bean.JkLiveBetResult;
import com.valsalix.sports.activity.score.bean.JkLiveScore;
import com.valsalix.sports.network.bean.JkLiveScoreDetail;
import com.valsalix.sports.activity.score.bean.JkLiveScoreDetailJing;
import com.valsalix.sports.activity.score.bean.JkLiveScoreDetailRoom;
import com.valsalix.sports.activity.score.bean.JkLiveScoreDetailSuggest;
import com.valsalix.sports.activity.score.bean.JkLiveScorePage;
import com.valsalix.sports.network.bean.JkLiveScorePageV2;
import com.valsalix.sports.activity.score.bean.JkMatchVersus;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.bean.TResultSet;

/**
 * In MineGunQiuActivity these calls go through Requester.createProxyRequester with a
 * RequestListener. The direct return value is discarded there, and the TList arrives in
 * handlerSuccess; its value is used only when errCode is 0. For getUserLiveBetList, that caller
 * passes the selected tab index as beanOrMatch and a page number starting at 1. It treats a page
 * with fewer than 20 entries as the last one. Parameter types differ between methods: isDisplayYP
 * is an int in getLiveScore, getLiveScoreDetailJing and refreshLiveScore, but a String in
 * getLiveScoreV3. isMatchEnd in getLiveBetRecord is also a String, so match the declared type at
 * each call. refreshLiveScore takes every key in a single matchKeys string, not a list.
 * getFollowList returns a raw TList, so its element type is not checked at compile time.
 */
public interface JkLiveScoreManager {
    /**
     * 根据输入的搜索关键字获得列表
     *
     * @param token   用户token值字符串
     * @param keyword 搜索的关键字
     * @return 返回列表
     */
    TList<String> getKeywordList(String token, String keyword);

    /**
     * 根据搜索关键字搜啊结果信息
     *
     * @param token   用户token值字符串
     * @param keyword 搜索关键字
     * @return 返回比赛列表
     */
    TList<JkMatchVersus> getSearchResult(String token, String keyword);

    /**
     * 获得用户的关注列表
     *
     * @param token 用户token值字符串
     * @return 返回比赛列表
     */
    TList getFollowList(String token);

    /**
     * 设置是否对赛事关注进行推送
     *
     * @param token 用户token值字符串
     * @param newSwitchOn 设置状态
     * @return 返回结果集
     */
    TResultSet savePushFavortieSetting(String token, int newSwitchOn);

    /**
     * 根据用户的token值字符串和比赛的id值字符串保存关注的赛事
     *
     * @param token    用户token值字符串
     * @param matchKey 比赛的id值字符串
     * @return 返回结果集
     */
    TResultSet storeLiveMatch(String token, String matchKey);

    /**
     * 根据用户的token值字符串和比赛的id值字符串取消关注的赛事
     *
     * @param token    用户token值字符串
     * @param matchKey 比赛的id值字符串
     * @return 返回结果集
     */
    TResultSet cancelStoreLiveMatch(String token, String matchKey);

    /**
     * 获得比分接口
     *
     * @param token    用户token值字符串
     * @param matchKey 比赛的id值字符串
     * @param isDisplayYP 是否显示亚盘
     * @return JkLiveScorePage结果集
     */
    JkLiveScorePage getLiveScore(String token, String matchKey, int isDisplayYP);

    /**
     * 根据比赛的id值字符串查询比赛的详情
     *
     * @param token    用户token值字符串
     * @param matchKey 比赛的id值字符串
     * @return JkLiveScoreDetail结果集
     */
    JkLiveScoreDetail getLiveScoreDetail(String token, String matchKey);

    /**
     * 获得比分详情聊天室接口
     *
     * @param token    用户token值字符串
     * @param matchKey 比赛的id值字符串
     * @return JkLiveScoreDetailRoom结果集
     */
    JkLiveScoreDetailRoom getLiveScoreDetailChat(String token, String matchKey);

    /**
     * 根据用户token值字符串和比赛id值字符串获取比分的详情
     *
     * @param token       用户token值字符串
     * @param matchKey    比赛的id值字符串
     * @param isDisplayYP 是否显示亚盘
     * @param lifeState   比赛生命状态
     * @return JkLiveScoreDetailJing结果集
     */
    JkLiveScoreDetailJing getLiveScoreDetailJing(String token, String matchKey, int isDisplayYP, int lifeState);

    /**
     * 获取比分详情的推荐接口
     *
     * @param token    用户token值字符串
     * @param matchKey 比赛的id值字符串
     * @return JkLiveScoreDetailSuggest结果集
     */
    JkLiveScoreDetailSuggest getLiveScoreDetailSuggest(String token, String matchKey);

    /**
     * 刷新比分数据
     *
     * @param token    用户token值字符串
     * @param matchKeys 比赛的关键字
     * @param isDisplayYP 是否显示亚盘
     * @return JkLiveScorePage结果集
     */
    JkLiveScorePage refreshLiveScore(String token, String matchKeys, int isDisplayYP);

    /**
     * 取消用户参与的比赛
     *
     * @param token    用户token值字符串
     * @param returnType 整数型套餐返回种类
     * @return 返回结果集
     */
    TResultSet cancelUserMatchJoin(String token, int returnType);

    /**
     * 根据用户的token值字符串取消全部关注的赛事
     *
     * @param token    用户token值字符串
     * @return 返回结果集
     */
    TResultSet cancelUserMatchJoinAll(String token);

    /**
     * 用户投注
     *
     * @param token  用户token值字符串
     * @param matchKey 比赛的id值字符串
     * @param betType  下注种类
     * @param betKey   下注体
     * @param oddsKey  整数型金额
     * @param betBean  投注
     * @return 投注的结果
     */
    JkLiveBetResult betLiveScoreJingcai(String token, String matchKey, int betType, int betKey, int oddsKey, String betBean);

    /**
     * 用户对于投注的记录
     *
     * @param token    用户token值字符串
     * @param isMatchEnd 比赛结束
     * @param queryPage  查询到的页数
     * @return 返回结果集
     */
    JkLiveBetRecord getLiveBetRecord(String token, String isMatchEnd, int queryPage);

    /**
     * 获取用户投注列表
     *
     * @param token    用户token值字符串
     * @param beanOrMatch   是否为竞猜比赛
     * @param queryPage 查询页数整数
     * @return JkLiveBetDisplay结果集
     */
    TList<JkLiveBetDisplay> getUserLiveBetList(String token, int beanOrMatch, int queryPage);

    /**
     * 获得用户的筛选列表
     *
     * @param token 用户token值字符串
     * @return 返回比赛列表
     */
    TList<JkLiveScore> getMySpecialMatchListV2(String token, String entryTime);

    /**
     * 比分主页接口
     *
     * @param token    用的token值字符串
     * @param isDisplayYP 是否显示亚盘
     * @param dateType    日期列表的种类
     * @return JkLiveScorePageV2结果集
     */
    JkLiveScorePageV2 getLiveScoreV3(String token, String isDisplayYP, int dateType);

}
