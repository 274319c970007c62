/*
 * Callback receiving login and logout events as one of two integer codes.
 */
package com.ibm.rcp.livename.service;

public interface ICommunityListener {
	public static final int TYPE_LOGGED_IN = 0;
	public static final int TYPE_LOGGED_OUT = 1;

	public void handleCommunutyEvent(int type);
}
