/*
 * Process-wide mutable flags and names shared through static fields. For example,
 * DeviceUtil.getGuid reads and clears NEED_GUID, and IMAGE_CACHE_NAME is the DataCache key that
 * ImageShowLauncher stores images under.
 */
package com.valsalix.sports.util;

public class GlobalFlags {
	public static boolean NEED_GUID = true;
	public static boolean PRIMARY_SWITCH = true;
	public static boolean SECONDARY_SWITCH = true;
	public static boolean OPTIONAL_SWITCH = false;
	public static int COUNTER = 0;
	public static String IMAGE_CACHE_NAME = "BBSImages";
	public static String DELETE_IMAGE_NAME = "DelectBBSImages";
	public static boolean foregroundJump = false;
}
