/*
 * Pairs a match key with the match text placed in a post; the constructor sets both values, and
 * afterwards they can only be read.
 */
package com.valsalix.sports.network.bean;

/**
 * 发帖时插入的比赛：比赛 key 与正文中的比赛串
 */
public class KanQiuBookEntity {

    protected String matchKey;
    protected String result;

    public KanQiuBookEntity(String matchKey, String result) {
        this.matchKey = matchKey;
        this.result = result;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public String getResult() {
        return result;
    }
}
