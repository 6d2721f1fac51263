package com.valsalix.sports.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valsalix.sports.SportsApplication;

/**
 * Fills AppInfo at start-up: the channel from the manifest meta-data "CHANNEL" (kept as
 * "official" when absent) and the version name.
 */
public class StartupHelper {

    public static void init() {
        SportsApplication app = SportsApplication.getInstance();
        AppInfo.versionName = DeviceUtil.getVersionName(app);
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("CHANNEL") != null) {
                AppInfo.channel = String.valueOf(meta.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
