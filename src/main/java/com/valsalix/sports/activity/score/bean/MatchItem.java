/*
 * Serializable, so a whole match choice can travel in a Bundle or Intent extra between screens.
 */
package com.valsalix.sports.activity.score.bean;

import java.io.Serializable;

/**
 * 发帖时选择的比赛
 */
public class MatchItem implements Serializable {

    protected String matchKey;
    protected String matchHost;
    protected String matchGuest;

    public String getMatchKey() {
        return matchKey;
    }

    public String getMatchHost() {
        return matchHost;
    }

    public String getMatchGuest() {
        return matchGuest;
    }
}
