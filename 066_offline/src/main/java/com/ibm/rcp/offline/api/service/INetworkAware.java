package com.ibm.rcp.offline.api.service;

/**
 * An offline service that wants to be notified about disconnect and reconnect
 * events in addition to normal offline and online state changes.  This
 * service allows the offline framework to report when disconnect or reconnect
 * events take place.
 */
public interface INetworkAware extends IOfflineService {

	// -- Methods inherited from IOfflineService.
	public IOfflineServiceHelper getOfflineServiceHelper ();
	/**
	 * Redeclared from IOfflineService with the same contracts; a true return from offlineRequested
	 * or onlineRequested makes the manager wait for this service to align.
	 */
	public boolean offlineRequested ();
	public void offlineRequestCancelled ();
	/**
	 * goOffline and goOnline arrive only after approval; a withdrawn request is reported through
	 * the matching Cancelled method instead.
	 */
	public void goOffline ();
	public void offlineStateChanged ();
	public boolean onlineRequested ();
	public void onlineRequestCancelled ();
	public void goOnline ();
	
	/**
	 * Informs the offline service that the disconnect state of the client has occurred.
	 * This implies, to the service, that there is no longer any connection to the
	 * intended remote resource.  Therefore, remote listeners should be removed or other
	 * communication with the remote service should come to an end.
	 */
	public void disconnected ();
	
	/**
	 * Informs the offline service that the reconnect state of the client has occurred.
	 * This implies, to the service, that there is once again a reconnection to the
	 * intended remote resource.  Therefore, remote listeners should be added or other
	 * communication with the remote service should be started.
	 */
	public void reconnected ();
	
}
