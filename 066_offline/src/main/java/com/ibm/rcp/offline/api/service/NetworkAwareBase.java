/*
 * A default network-aware service: each init overload registers this instance through the shared
 * helper factory and keeps the helper it returns, every callback does nothing, and both request
 * methods answer true.
 */
package com.ibm.rcp.offline.api.service;

public abstract class NetworkAwareBase implements INetworkAware {
	IOfflineServiceHelper _helper;


	/**
	 * Registration waits for an init call, so getOfflineServiceHelper returns null until one
	 * overload runs; each overload returns this for chaining.
	 */
	public INetworkAware init ()
	{
		_helper = 
				IOfflineServiceHelperFactory.INSTANCE.create(this);
		return this;
	}
		
	public INetworkAware init (int registrationOptions)
	{
		_helper = 
				IOfflineServiceHelperFactory.INSTANCE.create(this, registrationOptions);
		return this;
	}

	public INetworkAware init (String programmableServerId)
	{
		_helper = 
				IOfflineServiceHelperFactory.INSTANCE.create(this, programmableServerId);
		return this;
	}

	public INetworkAware init (String programmableServerId, int registrationOptions)
	{
		_helper = 
				IOfflineServiceHelperFactory.INSTANCE.create(this, programmableServerId, registrationOptions);
		return this;
	}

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

	public void disconnected() {
	}

	public void reconnected() {
	}

}
