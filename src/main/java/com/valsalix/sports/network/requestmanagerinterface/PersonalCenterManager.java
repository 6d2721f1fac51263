package com.valsalix.sports.network.requestmanagerinterface;

import com.valsalix.sports.network.bean.BBSComment;
import com.valsalix.sports.network.bean.BBSFuns;
import com.valsalix.sports.network.bean.MyAttentionMatch;
import com.valsalix.sports.network.bean.TList;

/**
 * 个人中心列表接口
 */
public interface PersonalCenterManager {

    /**
     * 获取我关注的比赛
     */
    TList<MyAttentionMatch> getMyAttentionMatch(String userSig, int page);

    /**
     * 获取@我的评论列表
     */
    TList<BBSComment> getAtMeList(String userSig, int page);

    /**
     * 获取关注/粉丝列表，type 1 关注 2 粉丝
     */
    TList<BBSFuns> getBBSFuns(String userSig, int type, int page);
}
