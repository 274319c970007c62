package com.ibm.rcp.livename.service;

import com.ibm.rcp.realtime.livenames.LiveName;

/**
 * LiveNameProxy forwards only status changes here; failed resolutions are not passed on.
 */
public interface ILiveNameListener {

	/**
	 * Called by the LiveNameProxy when the status of a live name changes.
	 * 
	 * @param id the id of the live name
	 * @param liveName the live name
	 */
	public void statusChanged(String id, LiveName liveName);

}
