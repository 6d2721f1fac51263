/*
 * Holds two mutable flags for a view: whether it is enabled and whether it is visible.
 */
package com.valsalix.sports.activity.bbs;

public class ViewState {

	public boolean enabled;
	
	public boolean visible;
}
