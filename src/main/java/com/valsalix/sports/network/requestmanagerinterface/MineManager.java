package com.valsalix.sports.network.requestmanagerinterface;

import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.HWUserIdentity;
import com.valsalix.sports.network.bean.TResultSet;

/**
 * 个人中心接口
 */
public interface MineManager {

    /**
     * 用户登录
     */
    HWUser userLogin(String userName, String userPass);

    /**
     * 获取实名认证信息
     */
    HWUserIdentity getIdentityDetail(String userSig);

    /**
     * 获取实名认证的手机验证码
     */
    TResultSet getIdentityCode(String userSig, String mobile);

    /**
     * 提交实名认证，成功时 errString 为认证状态
     */
    TResultSet changeIdentity(String userSig, String realname, String mobile, String idcode, String yzm);

    /**
     * 获取个人简介，简介内容在 errString 中
     */
    TResultSet getIntroduce(String userSig);

    /**
     * 修改个人简介
     */
    TResultSet introduce(String userSig, String introduce);
}
