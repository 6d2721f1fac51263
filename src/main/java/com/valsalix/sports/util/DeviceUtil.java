/*
 * Reads device and package details and derives a device identifier that is computed once per
 * process and persisted in preferences.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtil {

	public static String getDeviceModel() {
		return android.os.Build.DEVICE;
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context ctx) {
		String versionName = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, not only a missing package, falls back to the version "1.0".
			versionName = "1.0";
		}
		return versionName;
	}

	public static String getGuid(Context context) {
		// NEED_GUID starts true, so the first call in a process rebuilds the identifier: null
		// parts become empty, the joined string is run through EncryptUtils.encrypt twice, and the
		// result is saved under "x-guid" before the flag is cleared. Later calls only read that
		// preference back.
		if (GlobalFlags.NEED_GUID) {
			String emi = DeviceUtil.getDeviceId(context);
			if (emi == null) {
				emi = "";
			}
			String wifiMac = DeviceUtil.getWifiMac(context);
			if (wifiMac == null) {
				wifiMac = "";
			}
			String baseString = emi + "android" + wifiMac + "YOUR_GUID_SALT";
			int i = 0;
			while (i < 2) {
				baseString = EncryptUtils.encrypt(baseString);
				i++;
			}

			PrefsUtil.putString(context, "x-guid", baseString);
			GlobalFlags.NEED_GUID = false;
			return baseString;
		}
		return PrefsUtil.getString(context, "x-guid");
	}

	public static String getDeviceId(Context context) {
		return "";
	}

	public static String getWifiMac(Context context) {
		return "";
	}

	public static String getUniqueId(Context context) {
		return "";
	}
}
