/*
 * Holds app-wide settings as mutable static fields: platform and app identifiers, upload endpoint
 * paths, cache directories, the API and web hosts, and the page addresses built from them. Every
 * derived value is concatenated once, when the class initializes, so reassigning BASE_URL or
 * WEB_HOST at runtime leaves API_URL and the web-view addresses pointing at the old host.
 */
package com.valsalix.sports.util;

public class AppConfig {

	public static String PLATFORM = "android";
	/**
	 * Evaluates to "android_device_regid" at class load; changing PLATFORM later does not update
	 * it.
	 */
	public static String DEVICE_REG_ID_KEY = PLATFORM + "_device_regid";
	public static String APP_ID = "600";
	public static String APP_ID_ALIAS = APP_ID;

	public static String UPLOAD_VIDEO_PATH = "/uploadVideo.jsp";
	public static String UPLOAD_PHOTO_PATH = "/uploadPhoto.jsp";
	public static String UPLOAD_BBS_PHOTO_PATH = "/uploadBBSPhoto.jsp";
	public static String PACKAGE_NAME = "com.valsalix.sports";
	public static String IMG_CACHE_DIR = PACKAGE_NAME+"/imgCache";

	public static String CACHE_PATH = "/cache";
	/**
	 * Zero makes DialogUtil.setDialogWidth leave dialogs at their default width; a positive value
	 * is a base width, and dialogs are sized to 70 percent of it.
	 */
	public static int DIALOG_WIDTH = 0;
	public static boolean ENABLED = true;

	// seperate host and api url
	public static String SERVER_HOST = "http://203.0.113.10:8086";
	public static String WEB_HOST = "http://www.sportsapp.example";
	
	public static String BASE_URL = WEB_HOST;
	public static String API_URL = BASE_URL + "/jktyApi.jsp";
	public static String COOKIE_NAME = "yxbcookie";
	public static float density;

	// web view
	public static String USER_WEB_URL = BASE_URL + "/webView/user/";
	public static String WEB_USER_BASE = BASE_URL + "/webView/user/";
	public static String VERSION_URL = BASE_URL + "/mobile/version.jsp";
	public static String PAY_LIST_URL = BASE_URL + "/mobile/payList.jsp";
	public static String BANK_LIST_URL = BASE_URL + "/webView/user/cz/bankList.jsp?a=1";
	public static String WECHAT_RECHARGE_URL = BASE_URL + "/mobile/wechatrecharge.jsp";
	public static String THIRD_API_URL = BASE_URL + "/mobile/thirdApi.jsp";
	public static String USER_AGENT_URL = BASE_URL + "/webView/partial/useragent.jsp";
	public static String RECHARGE_URL = BASE_URL + "/webView/user/cz/cz.jsp?t=1"; 
	
	
	// WeChat
	public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	private static AppConfig INSTANCE = new AppConfig();

	private AppConfig() {

	}

	public static AppConfig getInstance() {
		return INSTANCE;
	}

}
