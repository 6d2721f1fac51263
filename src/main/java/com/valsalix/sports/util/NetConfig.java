/*
 * Switches the address that ProxyFactory posts interface calls to.
 */
package com.valsalix.sports.util;

import com.valsalix.sports.network.requestproxy.ProxyFactory;

/**
 * 正式/测试服务器切换：改变接口请求(ProxyFactory)所用的地址。
 */
public class NetConfig {

	private static final String API_PATH = "/jktyApi.jsp";

	/**
	 * @param official true 使用正式服务器 AppConfig.API_URL，false 使用测试服务器 AppConfig.SERVER_HOST
	 */
	public static void setOfficial(boolean official) {
		// This writes the shared url field, so only requests sent afterwards use the new address.
		// The test address appends API_PATH to SERVER_HOST.
		ProxyFactory.getProxyFactory().url = official ? AppConfig.API_URL : AppConfig.SERVER_HOST + API_PATH;
	}

	public static void setOfficialNet(boolean official) {
		setOfficial(official);
	}
}
