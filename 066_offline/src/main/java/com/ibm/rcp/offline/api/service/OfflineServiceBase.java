/*
 * A default offline service: callbacks do nothing and both request methods answer true.
 */
package com.ibm.rcp.offline.api.service;

public abstract class OfflineServiceBase implements IOfflineService {
	/**
	 * Registers this instance while fields initialize, before any subclass constructor body runs.
	 */
	IOfflineServiceHelper _helper = 
			IOfflineServiceHelperFactory.INSTANCE.create(this);

	public IOfflineServiceHelper getOfflineServiceHelper () {
		return _helper;
	}
	
	public boolean offlineRequested() {
		return true;
	}

	public void offlineRequestCancelled() {
	}

	public void goOffline() {
	}

	public void offlineStateChanged() {
		
	}
	
	public boolean onlineRequested() {
		return true;
	}

	public void onlineRequestCancelled() {
	}

	public void goOnline() {
	}

}
