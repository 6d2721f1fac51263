/*
 * Carries one user's profile response on top of the error fields inherited from TResultSet. It
 * holds identity fields, the follow flag, that user's posts as BBSListItem entries, display
 * statistics kept as preformatted strings, and an ask list. Each method is a plain getter or
 * setter with no logic.
 */
package com.valsalix.sports.network.bean;

import java.util.List;

public class BBSItemOfHim extends TResultSet {

    protected String rank;
    protected String imgUrl;
    protected String name;
    protected String hasAttention;
    protected String userID;
    /**
     * Posts reuse BBSListItem, so each entry carries its own layout type through getItemType; the
     * list is null until set.
     */
    protected List<BBSListItem> bbsList;

	/**
	 * Placeholder display text shown until the response supplies a value; these are strings set
	 * verbatim, not numbers formatted here.
	 */
	protected String kanQiuShu = "-场";
    protected String winRate = "-%";
    protected String earningsRate = "-%";
    protected String distanceToExpert = "--->";
    /**
     * Flag kept as a string with a default of "0". expertId defaults to 0 rather than null, so
     * reading it unboxed before it is set does not hit a null.
     */
    protected String isExpert = "0";
    protected Integer expertId = 0;
    /**
     * No default here; it stays null until the response sets it, unlike the string placeholders
     * above.
     */
    protected String distanceToExpertDescriptionPageUrl;
    protected List<AskSolution> askList;
    
	public List<AskSolution> getAskList() {
		return askList;
	}

	public void setAskList(List<AskSolution> askList) {
		this.askList = askList;
	}

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * 用户头像URL
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 达人名称
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 1为关注，0为未关注
     */
    public String getHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(String hasAttention) {
        this.hasAttention = hasAttention;
    }

    /**
     * 用户的编号
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public List<BBSListItem> getBbsList() {
        return bbsList;
    }

    public void setBbsList(List<BBSListItem> bbsList) {
        this.bbsList = bbsList;
    }

    public String getKanQiuShu() {
        return kanQiuShu;
    }

    public void setKanQiuShu(String kanQiuShu) {
        this.kanQiuShu = kanQiuShu;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    public String getEarningsRate() {
        return earningsRate;
    }

    public void setEarningsRate(String earningsRate) {
        this.earningsRate = earningsRate;
    }

    public String getDistanceToExpert() {
        return distanceToExpert;
    }

    public void setDistanceToExpert(String distanceToExpert) {
        this.distanceToExpert = distanceToExpert;
    }

    public String getIsExpert() {
        return isExpert;
    }

    public void setIsExpert(String isExpert) {
        this.isExpert = isExpert;
    }

    public Integer getExpertId() {
        return expertId;
    }

    public void setExpertId(Integer expertId) {
        this.expertId = expertId;
    }

    public String getDistanceToExpertDescriptionPageUrl() {
        return distanceToExpertDescriptionPageUrl;
    }

    public void setDistanceToExpertDescriptionPageUrl(String distanceToExpertDescriptionPageUrl) {
        this.distanceToExpertDescriptionPageUrl = distanceToExpertDescriptionPageUrl;
    }
}
