/*
 * Carries the base result fields of TResultSet plus a typed list.
 */
package com.valsalix.sports.network.bean;

import java.util.ArrayList;

/**
 * 通用列表结果，value 为列表数据。T 由接口方法的泛型返回类型决定，Gson 据此解析元素。
 */
public class TList<T> extends TResultSet {

    /**
     * Nothing in this class assigns value, so it stays null, not empty, unless filled from
     * outside; check it before iterating.
     */
    protected ArrayList<T> value;

    public ArrayList<T> getValue() {
        return value;
    }
}
