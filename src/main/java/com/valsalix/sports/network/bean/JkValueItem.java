/*
 * Holds a key and its value2 text for a filter option; both are read-only here.
 */
package com.valsalix.sports.network.bean;

/**
 * 筛选选项
 */
public class JkValueItem {

    protected String key;
    protected String value2;

    public String getKey() {
        return key;
    }

    public String getValue2() {
        return value2;
    }
}
