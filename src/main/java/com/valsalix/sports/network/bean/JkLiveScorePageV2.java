/*
 * Holds one page of the live score list, the result of getLiveScoreV3 in JKTYBBSManager: date
 * choices in four lists, the score entries, and four further option lists. It extends TResultSet,
 * so it also carries the error code and string. Getters and setters hand lists over as they are,
 * with no copying.
 */
package com.valsalix.sports.network.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 比分列表页数据
 */
public class JkLiveScorePageV2 extends TResultSet {

    /**
     * The four date lists and scoreList stay null until set, so callers must check them before
     * iterating.
     */
    protected List<JkValueItem> dateAllList; // 日期选项
    protected List<JkValueItem> dateJCList;
    protected List<JkValueItem> dateDCList;
    protected List<JkValueItem> dateZCList;
    /**
     * Unlike the other lists, its items are JkLiveScoreList rather than JkValueItem.
     */
    protected List<JkLiveScoreList> scoreList; // 条目

    /**
     * These four start as empty ArrayLists, so loops over them work when the reply omits them;
     * passing null to a setter removes that guarantee.
     */
    protected List<JkValueItem> handicaprList = new ArrayList<>();
    protected List<JkValueItem> handicapdList = new ArrayList<>();
    protected List<JkValueItem> handicapjList = new ArrayList<>();
    protected List<JkValueItem> gameList = new ArrayList<>();

    public List<JkValueItem> getDateAllList() {
        return dateAllList;
    }

    public void setDateAllList(List<JkValueItem> dateAllList) {
        this.dateAllList = dateAllList;
    }

    public List<JkValueItem> getDateJCList() {
        return dateJCList;
    }

    public void setDateJCList(List<JkValueItem> dateJCList) {
        this.dateJCList = dateJCList;
    }

    public List<JkValueItem> getDateDCList() {
        return dateDCList;
    }

    public void setDateDCList(List<JkValueItem> dateDCList) {
        this.dateDCList = dateDCList;
    }

    public List<JkValueItem> getDateZCList() {
        return dateZCList;
    }

    public void setDateZCList(List<JkValueItem> dateZCList) {
        this.dateZCList = dateZCList;
    }

    public List<JkLiveScoreList> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<JkLiveScoreList> scoreList) {
        this.scoreList = scoreList;
    }

    public List<JkValueItem> getHandicaprList() {
        return handicaprList;
    }

    public void setHandicaprList(List<JkValueItem> handicaprList) {
        this.handicaprList = handicaprList;
    }

    public List<JkValueItem> getHandicapdList() {
        return handicapdList;
    }

    public void setHandicapdList(List<JkValueItem> handicapdList) {
        this.handicapdList = handicapdList;
    }

    public List<JkValueItem> getHandicapjList() {
        return handicapjList;
    }

    public void setHandicapjList(List<JkValueItem> handicapjList) {
        this.handicapjList = handicapjList;
    }

    public List<JkValueItem> getGameList() {
        return gameList;
    }

    public void setGameList(List<JkValueItem> gameList) {
        this.gameList = gameList;
    }

}
