/*
 * Carries the data for one live-score match row, mostly as nullable strings with an int state, an
 * int join id and a follow flag, and makes the whole object Parcelable so it can cross Android
 * Parcel boundaries. The getters and setters are plain field access with no checks. writeToParcel
 * and the Parcel constructor form one protocol: they write and read all 37 fields in the same
 * fixed order, and CREATOR is how Android reaches that constructor. Adding, removing or reordering
 * a field means changing both methods at the same position.
 */
package com.valsalix.sports.activity.score.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 即时比分 单场数据
 */
public class JkLiveScore implements Parcelable {
    /**
     * Fields are declared in exactly the order they are written to and read from the parcel, so
     * this list doubles as the serialization layout to check against.
     */
    protected String noScoreLiveInfo;
    protected String topTitle;
    /**
     * Primitive, so a new object starts unfollowed; in the parcel it travels as a single byte
     * rather than a boolean.
     */
    protected boolean isFollow;

    protected String matchKey;
    protected String gameName;
    protected String gameColor;
    protected String lineid;
    protected String mid;
    protected String handicapR;
    protected String handicapD;
    protected String handicapJ;
    protected String handicapDym;
    protected String matchDate;
    protected String matchTime;
    protected String time;
    protected String score;

    /**
     * An int rather than a string, so it defaults to 0 when never set and is never null; it is
     * parceled with writeInt/readInt between score and matchStateText.
     */
    protected int matchState;
    protected String matchStateText;

    protected String hostName;
    protected String hostConer;
    protected String hostScoreFull;
    protected String hostScoreHalf;
    protected String hostCardR;
    protected String hostCardY;

    protected String guestName;
    protected String guestConer;
    protected String guestScoreFull;
    protected String guestScoreHalf;
    protected String guestCardR;
    protected String guestCardY;

    protected String vary;

    protected String jcLineId;
    protected String dcLineId;
    protected String zcLineId;

    protected String gameBelong;
    protected String handicapShow;
    /**
     * Last value in the parcel; like matchState it defaults to 0 and is parceled as an int.
     */
    protected int joinId;

    public String getNoScoreLiveInfo() {
        return noScoreLiveInfo;
    }

    public void setNoScoreLiveInfo(String noScoreLiveInfo) {
        this.noScoreLiveInfo = noScoreLiveInfo;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameColor() {
        return gameColor;
    }

    public void setGameColor(String gameColor) {
        this.gameColor = gameColor;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getHandicapDym() {
        return handicapDym;
    }

    public void setHandicapDym(String handicapDym) {
        this.handicapDym = handicapDym;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getMatchState() {
        return matchState;
    }

    public void setMatchState(int matchState) {
        this.matchState = matchState;
    }

    public String getMatchStateText() {
        return matchStateText;
    }

    public void setMatchStateText(String matchStateText) {
        this.matchStateText = matchStateText;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostConer() {
        return hostConer;
    }

    public void setHostConer(String hostConer) {
        this.hostConer = hostConer;
    }

    public String getHostScoreFull() {
        return hostScoreFull;
    }

    public void setHostScoreFull(String hostScoreFull) {
        this.hostScoreFull = hostScoreFull;
    }

    public String getHostScoreHalf() {
        return hostScoreHalf;
    }

    public void setHostScoreHalf(String hostScoreHalf) {
        this.hostScoreHalf = hostScoreHalf;
    }

    public String getHostCardR() {
        return hostCardR;
    }

    public void setHostCardR(String hostCardR) {
        this.hostCardR = hostCardR;
    }

    public String getHostCardY() {
        return hostCardY;
    }

    public void setHostCardY(String hostCardY) {
        this.hostCardY = hostCardY;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getGuestConer() {
        return guestConer;
    }

    public void setGuestConer(String guestConer) {
        this.guestConer = guestConer;
    }

    public String getGuestScoreFull() {
        return guestScoreFull;
    }

    public void setGuestScoreFull(String guestScoreFull) {
        this.guestScoreFull = guestScoreFull;
    }

    public String getGuestScoreHalf() {
        return guestScoreHalf;
    }

    public void setGuestScoreHalf(String guestScoreHalf) {
        this.guestScoreHalf = guestScoreHalf;
    }

    public String getGuestCardR() {
        return guestCardR;
    }

    public void setGuestCardR(String guestCardR) {
        this.guestCardR = guestCardR;
    }

    public String getGuestCardY() {
        return guestCardY;
    }

    public void setGuestCardY(String guestCardY) {
        this.guestCardY = guestCardY;
    }

    public String getVary() {
        return vary;
    }

    public void setVary(String vary) {
        this.vary = vary;
    }

    public String getHandicapR() {
        return handicapR;
    }

    public void setHandicapR(String handicapR) {
        this.handicapR = handicapR;
    }

    public String getHandicapD() {
        return handicapD;
    }

    public void setHandicapD(String handicapD) {
        this.handicapD = handicapD;
    }

    public String getHandicapJ() {
        return handicapJ;
    }

    public void setHandicapJ(String handicapJ) {
        this.handicapJ = handicapJ;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    /**
     * Under the JavaBeans naming pattern, isFollow()/setFollow() expose this flag as a property
     * called "follow", not "isFollow".
     */
    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getJcLineId() {
        return jcLineId;
    }

    public void setJcLineId(String jcLineId) {
        this.jcLineId = jcLineId;
    }

    public String getDcLineId() {
        return dcLineId;
    }

    public void setDcLineId(String dcLineId) {
        this.dcLineId = dcLineId;
    }

    public String getZcLineId() {
        return zcLineId;
    }

    public void setZcLineId(String zcLineId) {
        this.zcLineId = zcLineId;
    }

    public String getGameBelong() {
        return gameBelong;
    }

    public void setGameBelong(String gameBelong) {
        this.gameBelong = gameBelong;
    }

    public String getHandicapShow() {
        return handicapShow;
    }

    public void setHandicapShow(String handicapShow) {
        this.handicapShow = handicapShow;
    }

    public int getJoinId() {
        return joinId;
    }

    public void setJoinId(int joinId) {
        this.joinId = joinId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, ints and one byte, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.noScoreLiveInfo);
        dest.writeString(this.topTitle);
        // true is written as 1 and false as 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeString(this.matchKey);
        dest.writeString(this.gameName);
        dest.writeString(this.gameColor);
        dest.writeString(this.lineid);
        dest.writeString(this.mid);
        dest.writeString(this.handicapR);
        dest.writeString(this.handicapD);
        dest.writeString(this.handicapJ);
        dest.writeString(this.handicapDym);
        dest.writeString(this.matchDate);
        dest.writeString(this.matchTime);
        dest.writeString(this.time);
        dest.writeString(this.score);
        // The stream mixes ints into the strings; reading an int slot as a string, or the reverse,
        // would shift every later field.
        dest.writeInt(this.matchState);
        dest.writeString(this.matchStateText);
        dest.writeString(this.hostName);
        dest.writeString(this.hostConer);
        dest.writeString(this.hostScoreFull);
        dest.writeString(this.hostScoreHalf);
        dest.writeString(this.hostCardR);
        dest.writeString(this.hostCardY);
        dest.writeString(this.guestName);
        dest.writeString(this.guestConer);
        dest.writeString(this.guestScoreFull);
        dest.writeString(this.guestScoreHalf);
        dest.writeString(this.guestCardR);
        dest.writeString(this.guestCardY);
        dest.writeString(this.vary);
        dest.writeString(this.jcLineId);
        dest.writeString(this.dcLineId);
        dest.writeString(this.zcLineId);
        dest.writeString(this.gameBelong);
        dest.writeString(this.handicapShow);
        dest.writeInt(this.joinId);
    }

    /**
     * Leaves every string null, both ints 0 and the flag false; values are then filled in through
     * the setters.
     */
    public JkLiveScore() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote, because a Parcel keeps no field names
     * and one misplaced read silently misaligns every field after it. Being protected, it is
     * reached from outside through CREATOR while subclasses can still chain to it.
     */
    protected JkLiveScore(Parcel in) {
        this.noScoreLiveInfo = in.readString();
        this.topTitle = in.readString();
        this.isFollow = in.readByte() != 0;
        this.matchKey = in.readString();
        this.gameName = in.readString();
        this.gameColor = in.readString();
        this.lineid = in.readString();
        this.mid = in.readString();
        this.handicapR = in.readString();
        this.handicapD = in.readString();
        this.handicapJ = in.readString();
        this.handicapDym = in.readString();
        this.matchDate = in.readString();
        this.matchTime = in.readString();
        this.time = in.readString();
        this.score = in.readString();
        this.matchState = in.readInt();
        this.matchStateText = in.readString();
        this.hostName = in.readString();
        this.hostConer = in.readString();
        this.hostScoreFull = in.readString();
        this.hostScoreHalf = in.readString();
        this.hostCardR = in.readString();
        this.hostCardY = in.readString();
        this.guestName = in.readString();
        this.guestConer = in.readString();
        this.guestScoreFull = in.readString();
        this.guestScoreHalf = in.readString();
        this.guestCardR = in.readString();
        this.guestCardY = in.readString();
        this.vary = in.readString();
        this.jcLineId = in.readString();
        this.dcLineId = in.readString();
        this.zcLineId = in.readString();
        this.gameBelong = in.readString();
        this.handicapShow = in.readString();
        this.joinId = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR when rebuilding the object
     * from a parcel.
     */
    public static final Creator<JkLiveScore> CREATOR = new Creator<JkLiveScore>() {
        @Override
        public JkLiveScore createFromParcel(Parcel source) {
            // Each call builds a fresh object and advances the source parcel's read position past
            // all 37 values.
            return new JkLiveScore(source);
        }

        @Override
        public JkLiveScore[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, used when a typed array of
            // these objects is read from a parcel.
            return new JkLiveScore[size];
        }
    };
}
