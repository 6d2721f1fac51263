package com.valsalix.sports.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One match row for live scores: team names, scores, cards and handicap values. Everything is held
 * as a string except the match state, the follow flag and joinId. It is Parcelable so it can be
 * passed in an Intent or a Bundle.
 */
public class JkLiveScore implements Parcelable{
	
	/**
	 * 提示语句
	 */
	protected String noScoreLiveInfo;

	/**
	 * 标题
	 */
	protected String topTitle;
	/**
	 * 关注过的赛事
	 */
	protected boolean isFollow;
	/**
	 * 赛事标识
	 */
	protected String matchKey;
	
	/**
	 * 赛事名称
	 */
	protected String gameName;
	
	/**
	 * 赛事颜色
	 */
	protected String gameColor;

	protected String lineid;

	/**
	 * 赛事编号
	 */
	protected String mid;

	

	/**
	 * 让分 红方  : 主队
	 */
	protected String handicapR;

	/**
	 * 让分灰方 : 和局
	 */
	protected String handicapD;

	/**
	 * 让分蓝方 : 客队
	 */
	protected String handicapJ;

	/**
	 * 盘口 
	 */
	protected String handicapDym;

	/**
	 * 日期
	 */
	protected String matchDate;

	/**
	 * 时间
	 */
	protected String matchTime;

	/**
	 * 比赛时间
	 */
	protected String time;

	/**
	 * 比分
	 */
	protected String score;

	/**
	 * 比赛状态
	 */
	protected int matchState;

	/**
	 * 比赛进行状态
	 */
	protected String matchStateText;


	/**
	 * 红方
	 */
	protected String hostName;

	/**
	 * 红方角球
	 */
	protected String hostConer;

	/**
	 * 红方即时比分
	 */
	protected String hostScoreFull;

	/**
	 * 红方半场比分
	 */
	protected String hostScoreHalf;
	
	/**
	 * 红方红牌数
	 */
	protected String hostCardR;
	
	/**
	 * 红方黄牌数
	 */
	protected String hostCardY;


	/**
	 * 蓝方
	 */
	protected String guestName;

	/**
	 * 蓝方角球
	 */
	protected String guestConer;

	/**
	 * 蓝方即时比分
	 */
	protected String guestScoreFull;

	/**
	 * 蓝方半场比分
	 */
	protected String guestScoreHalf;
	
	/**
	 * 蓝方红牌数
	 */
	protected String guestCardR;
	
	/**
	 * 蓝方黄牌数
	 */
	protected String guestCardY;
	
	/**
	 * 变化
	 */
	protected String vary;
	
	/**
	 * 竞彩编号
	 */
	protected String jcLineId;
	
	/**
	 * 单场编号
	 */
	protected String dcLineId;
	
	/**
	 * 足彩编号
	 */
	protected String zcLineId;
	
	/**
	 * 赛事归属
	 */
	protected String gameBelong;

	/**
	 * 让球玩法编号
	 */
	protected String handicapShow;
	
	protected int joinId;

	

	public String getNoScoreLiveInfo() {
		return noScoreLiveInfo;
	}

	public void setNoScoreLiveInfo(String noScoreLiveInfo) {
		this.noScoreLiveInfo = noScoreLiveInfo;
	}
	

	/**
	 * @return the matchKey
	 */
	public String getMatchKey() {
		return matchKey;
	}

	/**
	 * @param matchKey
	 *            the matchKey to set
	 */
	public void setMatchKey(String matchKey) {
		this.matchKey = matchKey;
	}

	/**
	 * @return the gameName
	 */
	public String getGameName() {
		return gameName;
	}

	/**
	 * @param gameName
	 *            the gameName to set
	 */
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * @return the gameColor
	 */
	public String getGameColor() {
		return gameColor;
	}

	/**
	 * @param gameColor
	 *            the gameColor to set
	 */
	public void setGameColor(String gameColor) {
		this.gameColor = gameColor;
	}

	/**
	 * @return the lineid
	 */
	public String getLineid() {
		return lineid;
	}

	/**
	 * @param lineid
	 *            the lineid to set
	 */
	public void setLineid(String lineid) {
		this.lineid = lineid;
	}


	/**
	 * @return the handicapDym
	 */
	public String getHandicapDym() {
		return handicapDym;
	}

	/**
	 * @param handicapDym
	 *            the handicapDym to set
	 */
	public void setHandicapDym(String handicapDym) {
		this.handicapDym = handicapDym;
	}

	/**
	 * @return the matchDate
	 */
	public String getMatchDate() {
		return matchDate;
	}

	/**
	 * @param matchDate
	 *            the matchDate to set
	 */
	public void setMatchDate(String matchDate) {
		this.matchDate = matchDate;
	}

	/**
	 * @return the matchTime
	 */
	public String getMatchTime() {
		return matchTime;
	}

	/**
	 * @param matchTime
	 *            the matchTime to set
	 */
	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the score
	 */
	public String getScore() {
		return score;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * @return the matchState
	 */
	public int getMatchState() {
		return matchState;
	}

	/**
	 * @param matchState
	 *            the matchState to set
	 */
	public void setMatchState(int matchState) {
		this.matchState = matchState;
	}

	/**
	 * @return the matchStateText
	 */
	public String getMatchStateText() {
		return matchStateText;
	}

	/**
	 * @param matchStateText
	 *            the matchStateText to set
	 */
	public void setMatchStateText(String matchStateText) {
		this.matchStateText = matchStateText;
	}

	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * @param hostName
	 *            the hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * @return the hostConer
	 */
	public String getHostConer() {
		return hostConer;
	}

	/**
	 * @param hostConer
	 *            the hostConer to set
	 */
	public void setHostConer(String hostConer) {
		this.hostConer = hostConer;
	}

	/**
	 * @return the hostScoreFull
	 */
	public String getHostScoreFull() {
		return hostScoreFull;
	}

	/**
	 * @param hostScoreFull
	 *            the hostScoreFull to set
	 */
	public void setHostScoreFull(String hostScoreFull) {
		this.hostScoreFull = hostScoreFull;
	}

	/**
	 * @return the hostScoreHalf
	 */
	public String getHostScoreHalf() {
		return hostScoreHalf;
	}

	/**
	 * @param hostScoreHalf
	 *            the hostScoreHalf to set
	 */
	public void setHostScoreHalf(String hostScoreHalf) {
		this.hostScoreHalf = hostScoreHalf;
	}

	/**
	 * @return the hostCardR
	 */
	public String getHostCardR() {
		return hostCardR;
	}

	/**
	 * @param hostCardR
	 *            the hostCardR to set
	 */
	public void setHostCardR(String hostCardR) {
		this.hostCardR = hostCardR;
	}

	/**
	 * @return the hostCardY
	 */
	public String getHostCardY() {
		return hostCardY;
	}

	/**
	 * @param hostCardY
	 *            the hostCardY to set
	 */
	public void setHostCardY(String hostCardY) {
		this.hostCardY = hostCardY;
	}

	/**
	 * @return the guestName
	 */
	public String getGuestName() {
		return guestName;
	}

	/**
	 * @param guestName
	 *            the guestName to set
	 */
	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	/**
	 * @return the guestConer
	 */
	public String getGuestConer() {
		return guestConer;
	}

	/**
	 * @param guestConer
	 *            the guestConer to set
	 */
	public void setGuestConer(String guestConer) {
		this.guestConer = guestConer;
	}

	/**
	 * @return the guestScoreFull
	 */
	public String getGuestScoreFull() {
		return guestScoreFull;
	}

	/**
	 * @param guestScoreFull
	 *            the guestScoreFull to set
	 */
	public void setGuestScoreFull(String guestScoreFull) {
		this.guestScoreFull = guestScoreFull;
	}

	/**
	 * @return the guestScoreHalf
	 */
	public String getGuestScoreHalf() {
		return guestScoreHalf;
	}

	/**
	 * @param guestScoreHalf
	 *            the guestScoreHalf to set
	 */
	public void setGuestScoreHalf(String guestScoreHalf) {
		this.guestScoreHalf = guestScoreHalf;
	}

	/**
	 * @return the guestCardR
	 */
	public String getGuestCardR() {
		return guestCardR;
	}

	/**
	 * @param guestCardR
	 *            the guestCardR to set
	 */
	public void setGuestCardR(String guestCardR) {
		this.guestCardR = guestCardR;
	}

	/**
	 * @return the guestCardY
	 */
	public String getGuestCardY() {
		return guestCardY;
	}

	/**
	 * @param guestCardY
	 *            the guestCardY to set
	 */
	public void setGuestCardY(String guestCardY) {
		this.guestCardY = guestCardY;
	}

	/**
	 * @return the vary
	 */
	public String getVary() {
		return vary;
	}

	/**
	 * @param vary
	 *            the vary to set
	 */
	public void setVary(String vary) {
		this.vary = vary;
	}

	/**
	 * @return the handicapR
	 */
	public String getHandicapR() {
		return handicapR;
	}

	/**
	 * @param handicapR
	 *            the handicapR to set
	 */
	public void setHandicapR(String handicapR) {
		this.handicapR = handicapR;
	}

	/**
	 * @return the handicapD
	 */
	public String getHandicapD() {
		return handicapD;
	}

	/**
	 * @param handicapD
	 *            the handicapD to set
	 */
	public void setHandicapD(String handicapD) {
		this.handicapD = handicapD;
	}

	/**
	 * @return the handicapJ
	 */
	public String getHandicapJ() {
		return handicapJ;
	}

	/**
	 * @param handicapJ
	 *            the handicapJ to set
	 */
	public void setHandicapJ(String handicapJ) {
		this.handicapJ = handicapJ;
	}

	public String getTopTitle() {
		return topTitle;
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	/**
	 * 竞彩编号
	 */
	public String getJcLineId() {
		return jcLineId;
	}

	/**
	 * 竞彩编号
	 */
	public void setJcLineId(String jcLineId) {
		this.jcLineId = jcLineId;
	}

	/**
	 * 单场编号
	 */
	public String getDcLineId() {
		return dcLineId;
	}

	/**
	 * 单场编号
	 */
	public void setDcLineId(String dcLineId) {
		this.dcLineId = dcLineId;
	}

	/**
	 * 足彩编号
	 */
	public String getZcLineId() {
		return zcLineId;
	}

	/**
	 * 足彩编号
	 */
	public void setZcLineId(String zcLineId) {
		this.zcLineId = zcLineId;
	}

	/**
	 * 赛事归属
	 */
	public String getGameBelong() {
		return gameBelong;
	}

	/**
	 * 赛事归属
	 */
	public void setGameBelong(String gameBelong) {
		this.gameBelong = gameBelong;
	}
	
	


	/**
	 * 让球玩法编号
	 */
	public String getHandicapShow() {
		return handicapShow;
	}

	/**
	 * 让球玩法编号
	 */
	public void setHandicapShow(String handicapShow) {
		this.handicapShow = handicapShow;
	}

	public int getJoinId() {
		return joinId;
	}

	public void setJoinId(int joinId) {
		this.joinId = joinId;
	}

	/**
	 * @return the mid
	 */
	public String getMid() {
		return mid;
	}

	/**
	 * @param mid the mid to set
	 */
	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * Declared explicitly because the Parcel constructor below would otherwise remove the implicit
	 * no-arg one.
	 */
	public JkLiveScore() {
		super();
	}

	/**
	 * No file descriptors are written, so the flag mask is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written by position, not by name. This order must match the Parcel constructor
	 * exactly. Adding, removing or moving a field on one side only shifts every later value and
	 * corrupts the object, or makes the read fail.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString keeps null as null, so absent values come back as null, not as empty
		// strings.
		dest.writeString(this.noScoreLiveInfo);
		dest.writeString(this.topTitle);
		// The flag goes as a single byte, 1 for true and 0 for false.
		dest.writeByte(isFollow ? (byte) 1 : (byte) 0);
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
		// matchState is an int, so the reader must call readInt at the same point.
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
		// joinId is the last value; a new field can be appended after it, as long as both sides
		// add it.
		dest.writeInt(this.joinId);
	}

	/**
	 * Reads the values back in exactly the order writeToParcel wrote them.
	 */
	protected JkLiveScore(Parcel in) {
		this.noScoreLiveInfo = in.readString();
		this.topTitle = in.readString();
		// Any non-zero byte reads as true, so the 1 or 0 written above round-trips.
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
		// Pairs with writeInt for matchState. Reading it as a string would shift every field after
		// it.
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
		// Must stay last to mirror the writer.
		this.joinId = in.readInt();
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild the object, so it must stay public,
	 * static and final under that name.
	 */
	public static final Creator<JkLiveScore> CREATOR = new Creator<JkLiveScore>() {
		@Override
		public JkLiveScore createFromParcel(Parcel source) {
			return new JkLiveScore(source);
		}

		@Override
		public JkLiveScore[] newArray(int size) {
			// Returns an array of nulls of the given size, used when a typed array is read from a
			// Parcel.
			return new JkLiveScore[size];
		}
	};
}
