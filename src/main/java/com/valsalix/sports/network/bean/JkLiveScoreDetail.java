/*
 * Holds the detail of one match, as returned by getLiveScoreDetail in JKTYBBSManager. It covers
 * team names and images, scores, times, stream options, chat group identifiers, account fields and
 * the user's identity. It extends TResultSet, so the same object also carries the reply's error
 * code, error string and new-message count. Every field is protected and reached only through a
 * plain getter and setter with no checks, so values come back exactly as stored. Four string
 * fields start with fixed values, and every other field stays null or 0 until set.
 */
package com.valsalix.sports.network.bean;

import java.util.List;

public class JkLiveScoreDetail extends TResultSet {

    /**
     * Plain int, so it reads 0 until set; this class defines no meaning for its values.
     */
    protected int matchState;
    protected String matchKey;
    /**
     * Kept as a String, not a boolean, so callers compare text; storeLiveMatch and
     * cancelStoreLiveMatch in JKTYBBSManager take the same matchKey.
     */
    protected String hasStored; // 是否已经收藏
    protected String host;
    protected String guest;
    protected String hostImg;
    protected String guestImg;
    /**
     * Both side scores and the combined score below are stored separately, and nothing here keeps
     * them consistent.
     */
    protected String hostScore;
    protected String guestScore;
    protected String score;
    protected String gameName;
    protected String matchTime;
    protected String time;
    protected String steamState; // 状态
    /**
     * Stays null until set; unlike the lists in JkLiveScorePageV2, it is not created empty.
     */
    protected List<JkValueItem> streamList;
    protected String animationStream;

    /**
     * This field and assueGroup start with fixed identifiers, so their getters return non-null
     * text even when the reply never sets them; a setter replaces them.
     */
    protected String chatGroup = "@TGS#aHRZ76HF6"; //讨论区IMID
    protected String assueGroup = "@TGS#bKL276HFT";// 期号IMID
    /**
     * Also preset, so callers get these texts unless a setter overwrites them.
     */
    protected String accountType = "YOUR_ACCOUNT_TYPE";
    protected String appId = "YOUR_APP_ID";

    /**
     * Same name as the first parameter of most JKTYBBSManager calls; this class only stores it.
     */
    protected String userSig;
    protected int userId;

    protected int videoMode;
    protected String videoStream;

    public int getMatchState() {
        return matchState;
    }

    public void setMatchState(int matchState) {
        this.matchState = matchState;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public String getHasStored() {
        return hasStored;
    }

    public void setHasStored(String hasStored) {
        this.hasStored = hasStored;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getHostImg() {
        return hostImg;
    }

    public void setHostImg(String hostImg) {
        this.hostImg = hostImg;
    }

    public String getGuestImg() {
        return guestImg;
    }

    public void setGuestImg(String guestImg) {
        this.guestImg = guestImg;
    }

    public String getHostScore() {
        return hostScore;
    }

    public void setHostScore(String hostScore) {
        this.hostScore = hostScore;
    }

    public String getGuestScore() {
        return guestScore;
    }

    public void setGuestScore(String guestScore) {
        this.guestScore = guestScore;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSteamState() {
        return steamState;
    }

    public void setSteamState(String steamState) {
        this.steamState = steamState;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public List<JkValueItem> getStreamList() {
        return streamList;
    }

    public void setStreamList(List<JkValueItem> streamList) {
        this.streamList = streamList;
    }

    public String getAnimationStream() {
        return animationStream;
    }

    public void setAnimationStream(String animationStream) {
        this.animationStream = animationStream;
    }

    public String getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(String chatGroup) {
        this.chatGroup = chatGroup;
    }

    public String getAssueGroup() {
        return assueGroup;
    }

    public void setAssueGroup(String assueGroup) {
        this.assueGroup = assueGroup;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public String getVideoStream() {
        return videoStream;
    }

    public void setVideoStream(String videoStream) {
        this.videoStream = videoStream;
    }

}
