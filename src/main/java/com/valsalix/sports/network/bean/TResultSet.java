/*
 * Base reply shared by JkLiveScoreDetail and JkLiveScorePageV2: an error code, an error string and
 * a new-message count, defaulting to 0, an empty string and 0. RequestListener reads the first two
 * by reflection through getErrCode and getErrString.
 */
package com.valsalix.sports.network.bean;

import java.io.Serializable;

/**
 * 通用结果对象
 * 服务端返回信息
 */
@SuppressWarnings("serial")
public class TResultSet implements Serializable{

	protected Integer errCode = 0;

	protected String errString = "";

	protected int hasNewMsg = 0;

	public int getHasNewMsg() {
		return hasNewMsg;
	}

	public void setHasNewMsg(int hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

	public TResultSet(){
		errCode = 0;
	}
	
	/**
	 * Leaves hasNewMsg at its default of 0.
	 */
	public TResultSet(Integer errCode,String errString){
		this.errCode = errCode;
		this.errString = errString;
	}
	
	public Integer getErrCode() {
		return errCode;
	}
	public void setErrCode(Integer errCode) {
		this.errCode = errCode;
	}
	public String getErrString() {
		return errString;
	}
	public void setErrString(String errString) {
		this.errString = errString;
	}

	@Override
	public String toString() {
		return "TResultSet{" +
				"errCode=" + errCode +
				", errString='" + errString + '\'' +
				", hasNewMsg=" + hasNewMsg +
				'}';
	}
}
