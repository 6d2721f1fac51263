package com.valsalix.sports.util;

/**
 * Channel and version of the running app, filled by StartupHelper.init().
 */
public class AppInfo {

    static String channel = "official";
    static String channelId = AppConfig.APP_ID;
    static String versionName = "";

    public static String getChannel() {
        return channel;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getVersionName() {
        return versionName;
    }
}
