/*
 * Declares the server calls for posts, live scores, news, follows and user accounts. Each method
 * returns a reply object, mostly TResultSet or types named after the data they carry. Most calls
 * take userSig as their first argument, while getRetrieveUserYzm, getUserRegYzm and both userReg
 * overloads take yzm instead.
 */
package com.valsalix.sports.network.requestmanagerinterface;

import com.valsalix.sports.network.bean.BBSDetails;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.BBSListItemList;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.JkLiveScoreDetail;
import com.valsalix.sports.network.bean.JkLiveScorePageV2;
import com.valsalix.sports.network.bean.PublishNote;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.bean.TopNewsListPage;

/**
 * 论坛接口
 */
public interface JKTYBBSManager {

    /**
     * 发表帖子
     */
    TResultSet _yp_android_bbsPublishV2(PublishNote note);

    /**
     * 获取贴吧首页列表
     */
    BBSListItemList getBBSIndexPageListV3(String userSig, int page);


    /**
     * 根据userSig获取自己的帖子列表
     */
    TList<BBSListItem> getMyBBSList(String userSig, int page);



    /**
     * 获取比分列表
     */
    JkLiveScorePageV2 getLiveScoreV3(String userSig, String date, int type);


    /**
     * 根据赛事key获取赛事详情
     */
    JkLiveScoreDetail getLiveScoreDetail(String userSig, String matchKey);

    /**
     * 收藏赛事
     */
    TResultSet storeLiveMatch(String userSig, String matchKey);

    /**
     * 取消收藏赛事
     */
    TResultSet cancelStoreLiveMatch(String userSig, String matchKey);

    /**
     * Returns a raw TList, so element types are not checked at compile time and callers cast each
     * item; getFollowList does the same.
     */
    TList getMySpecialMatchListV2(String userSig, String date);

    /**
     * 获取首页新闻和广告信息
     */
    TopNewsListPage getTopNewsListPage(String userSig, String date);

    /**
     * 获取用户关注专家的文章列表
     */
    TopNewsListPage getUserFollowTopNewsListPage(String userSig, int page);

    TList getFollowList(String userSig);


    TResultSet getRetrieveUserYzm(String yzm);

    TResultSet getUserRegYzm(String yzm);

    /**
     * Login and both registration overloads return HWUser instead of a plain TResultSet.
     */
    HWUser userLogin(String userSig, String userPass);

    /**
     * Two overloads: the shorter one omits inviteCode and cno.
     */
    HWUser userReg(String yzm, String userPass, String inviteCode, String cno);
    HWUser userReg(String yzm, String userPass);

    TResultSet retrieveUser(String userSig, String userPass);

    TResultSet userCancel(String userSig);

    BBSDetails getBBSDetailsV2(String userSig, int bbsId, int page);

    TResultSet publishSchemeComment(String userSig, int schemeId, String comment);

    /**
     * targetId is an int while targetUserId is a String, matching the types addAttention and
     * userPullBlack use for their targets.
     */
    TResultSet userComplaint(String userSig, int targetId, String targetUserId, int type);

    TResultSet userPullBlack(String userSig, String targetUserId);

    TResultSet addAttention(String userSig, int targetId);

    TResultSet cancelAttention(String userSig, int targetId);

    TResultSet changePass(String userSig, String yzm, String userPass);


}
