/*
 * Debounces taps app-wide by reporting a click as too fast when it comes less than one second
 * after the last accepted click.
 */
package com.valsalix.sports.util;

public class ClickThrottle {
	private static long lastClickTime;

	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		// Only accepted clicks move the reference time, so taps at 0, 500 and 1200 ms give false,
		// true, false; a difference of exactly 0 is not counted as fast.
		lastClickTime = time;
		return false;
	}

}
