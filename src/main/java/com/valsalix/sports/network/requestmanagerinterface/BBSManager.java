package com.valsalix.sports.network.requestmanagerinterface;

import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.bean.TResultSet;

/**
 * 论坛帖子及用户关注接口
 */
public interface BBSManager {

    /**
     * 关注用户
     */
    TResultSet attentionUser(String userSig, String targetUserId);

    /**
     * 取消关注用户
     */
    TResultSet cancelAttentionUser(String userSig, String targetUserId);

    /**
     * 删除自己的帖子
     */
    TResultSet deleteBBS(String userSig, int bbsId, String cookie);

    /**
     * 获取我的帖子列表
     */
    TList<BBSListItem> getMyBBSList(String userSig, int page);

    /**
     * 举报楼层评论
     */
    TResultSet impeachFloorComment(String userSig, int bbsId, String content, String curFloor);

    /**
     * 回复楼层评论
     */
    TResultSet publishFloorComment(String userSig, int bbsId, String content, String curFloor);
}
