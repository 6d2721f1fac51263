/*
 * Holds real-name verification data and extends TResultSet; its three String fields are read-only
 * through getters and read null when unset.
 */
package com.valsalix.sports.network.bean;

/**
 * 实名认证信息
 */
public class HWUserIdentity extends TResultSet {

    protected String realname;
    protected String idcode;
    protected String mobile;

    public String getRealname() {
        return realname;
    }

    public String getIdcode() {
        return idcode;
    }

    public String getMobile() {
        return mobile;
    }
}
