package com.valsalix.sports.network.requestmanagerinterface;

import com.valsalix.sports.network.bean.BBSItemOfHim;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.TList;

/**
 * 论坛接口
 */
public interface BBSManagerV2 {

    /**
     * 获取贴吧首页列表
     */
    TList<BBSListItem> getBBSIndexPageList_androidsport(String userSig, int page);

    /**
     * 获取他人主页信息及列表，mode 1 帖子 2 问答 3 侃球
     */
    BBSItemOfHim getBBSItemOfHimV3(String userSig, String userId, int page, int mode);

    /**
     * 获取我的侃球列表
     */
    BBSItemOfHim getMyKanQiuList(String userSig, int page);
}
