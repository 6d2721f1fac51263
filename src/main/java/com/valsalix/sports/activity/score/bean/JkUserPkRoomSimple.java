/*
 * Plain data holder for one room summary: a match, a master team with name, avatar and profit
 * text, a state code with its text, bean and people counts split into host and guest sides, the
 * current user's bet, win and join values, red packet values and two ratios. Each field has one
 * getter and one setter with no checks or derived values. Because it extends TResultSet, one
 * instance carries both these values and the inherited error status of the reply that filled it.
 */
package com.valsalix.sports.activity.score.bean;

import com.valsalix.sports.network.bean.TResultSet;

public class JkUserPkRoomSimple extends TResultSet {

    /**
     * Defaults to 0, so an object whose room id was never set reads as room 0.
     */
    protected int roomId = 0;
    /**
     * Held by reference: getMatch returns this same object, so changes through it are seen by
     * every holder of this room.
     */
    protected JkMatch match;
    protected int masterTeam;
    protected int bottomBet;
    protected int state;
    /**
     * Kept alongside the numeric state; nothing in this class keeps the two in agreement.
     */
    protected String stateText;
    /**
     * Nothing here ties totalBeans to hostBeans plus guestBeans or totalPeople to hostPeople plus
     * guestPeople; each is stored as it is set.
     */
    protected int totalBeans;
    protected int hostBeans;
    protected int guestBeans;
    protected int hostPeople;
    protected int guestPeople;
    /**
     * Kept as the String it is given, with no parsing or format check.
     */
    protected String date;
    protected int myBetBean;
    protected int myWinBean;
    protected int totalPeople;
    protected String masterName;
    protected String masterAvatar;
    protected int top;
    protected int myJoin;

    /**
     * Boxed, unlike the int fields, so it starts at 0 but can hold null after setRedPacket(null);
     * callers that unbox the getter's value must allow for that. The same holds for redPacketId.
     */
    protected Integer redPacket = 0;
    protected Integer redPacketId = 0;

    /**
     * A String, while the bean amounts are ints, so it is shown as given rather than used in
     * arithmetic.
     */
    protected String masterProfit;
    /**
     * Plain ints with no range check; nothing here relates hostRatio to guestRatio.
     */
    protected int hostRatio;
    protected int guestRatio;


    public String getMasterProfit() {
        return masterProfit;
    }

    public void setMasterProfit(String masterProfit) {
        this.masterProfit = masterProfit;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public JkMatch getMatch() {
        return match;
    }

    public void setMatch(JkMatch match) {
        this.match = match;
    }

    public int getMasterTeam() {
        return masterTeam;
    }

    public void setMasterTeam(int masterTeam) {
        this.masterTeam = masterTeam;
    }

    public int getBottomBet() {
        return bottomBet;
    }

    public void setBottomBet(int bottomBet) {
        this.bottomBet = bottomBet;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    public int getTotalBeans() {
        return totalBeans;
    }

    public void setTotalBeans(int totalBeans) {
        this.totalBeans = totalBeans;
    }

    public int getHostBeans() {
        return hostBeans;
    }

    public void setHostBeans(int hostBeans) {
        this.hostBeans = hostBeans;
    }

    public int getGuestBeans() {
        return guestBeans;
    }

    public void setGuestBeans(int guestBeans) {
        this.guestBeans = guestBeans;
    }

    public int getHostPeople() {
        return hostPeople;
    }

    public void setHostPeople(int hostPeople) {
        this.hostPeople = hostPeople;
    }

    public int getGuestPeople() {
        return guestPeople;
    }

    public void setGuestPeople(int guestPeople) {
        this.guestPeople = guestPeople;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMyBetBean() {
        return myBetBean;
    }

    public void setMyBetBean(int myBetBean) {
        this.myBetBean = myBetBean;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getMasterAvatar() {
        return masterAvatar;
    }

    public void setMasterAvatar(String masterAvatar) {
        this.masterAvatar = masterAvatar;
    }

    public int getMyJoin() {
        return myJoin;
    }

    public void setMyJoin(int myJoin) {
        this.myJoin = myJoin;
    }

    public int getMyWinBean() {
        return myWinBean;
    }

    public void setMyWinBean(int myWinBean) {
        this.myWinBean = myWinBean;
    }

    /**
     * May return null if a null was set, even though the field starts at 0.
     */
    public Integer getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(Integer redPacket) {
        this.redPacket = redPacket;
    }

    public Integer getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(Integer redPacketId) {
        this.redPacketId = redPacketId;
    }

    public int getHostRatio() {
        return hostRatio;
    }

    public void setHostRatio(int hostRatio) {
        this.hostRatio = hostRatio;
    }

    public int getGuestRatio() {
        return guestRatio;
    }

    public void setGuestRatio(int guestRatio) {
        this.guestRatio = guestRatio;
    }
}
