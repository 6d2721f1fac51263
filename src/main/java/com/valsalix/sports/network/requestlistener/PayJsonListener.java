package com.valsalix.sports.network.requestlistener;

/**
 * 接收 PayJsonProxy 生成的调用 json 字符串。
 */
public interface PayJsonListener {

	void payJsonSuccess(String json);
}
