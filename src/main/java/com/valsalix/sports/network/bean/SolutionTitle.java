/*
 * Holds one piece of title text and its colour, both as Strings and both read-only here.
 */
package com.valsalix.sports.network.bean;

/**
 * 问答标题中的一段文字及其颜色
 */
public class SolutionTitle {

    protected String color;
    protected String str;

    public String getColor() {
        return color;
    }

    public String getStr() {
        return str;
    }
}
