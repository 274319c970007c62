package com.ibm.rcp.offline.api.service;

/**
 * This interface indicates that a service implements this interface in order to 
 * integrate with the Offline Framework.  Once a service implements this interface 
 * it can use the singleton OfflineHelper to register itself and have it's 
 * notifications routed through the Offline Framework.
 */
public interface IOfflineService {
	/**
	 * Retrieve the manager instance that manages this offline service.
	 * @return the manager instance that manages this offline service.
	 */
	public IOfflineServiceHelper getOfflineServiceHelper ();

	/**
	 * The offline manager is requesting the current offline state of this service.
	 * If the service returns true, the offline manager will stall all other offline
	 * operations until this service has aligned its state with the global offline 
	 * state.  If false is returned, the offline manager will have no expectation
	 * on when this service will align its offline state to the current operational
	 * offline state.
	 * <p>
	 * When the existence of this service changes (withdrawn/registered for the 
	 * first time) this method will be called.
	 * @return true if the service should be the offline state prior to the completion
	 * of the current operational offline state.
	 */
	public boolean offlineRequested ();
	
	/**
	 * Inform the service that a previous request for its offline state has been 
	 * cancelled or rejected.  The offline state associated with that request should
	 * no longer be pursued.  This normally just impacts the UI as to whether the 
	 * requested operation could not be completed by the service.  Therefore, it would
	 * be within the realm of the service to return to some previous offline state.
	 */
	public void offlineRequestCancelled ();
	
	/**
	 * The propagated offline state that has been requested, and approved, by the offline
	 * manager.  The service should transition itself to this offline state.
	 */
	public void goOffline ();
	
	/**
	 * The state of the offline module has changed and the service is being notified.  This
	 * is not a request for offline or for online.  Rather is it a point in the offline/online
	 * life cycle that may be useful for the service to know about.
	 */
	public void offlineStateChanged ();
	
	/**
	 * The offline manager is requesting the consideration of an online state.  If the service
	 * returns true, the offline manager will stall all other operations until this service has
	 * aligned itself with the global online state.  If the value of false is returned, the
	 * offline manager has no expectation of when this operation is to be performed.
	 * @return true if the service should be the online state prior to the completion
	 * of the current operational offline state requested online state.
	 */
	public boolean onlineRequested ();
	
	/**
	 * Inform the service that a previous request for its online state has been 
	 * cancelled or rejected.  The online state associated with that request should
	 * no longer be pursued.  This normally just impacts the UI as to whether the 
	 * requested operation could not be completed by the service.  Therefore, it would
	 * be within the realm of the service to return to some previous online state.
	 */
	public void onlineRequestCancelled ();
	
	/**
	 * The propagated online state that has been requested, and approved, by the offline
	 * manager.  The service should transition itself to this online state.
	 */
	public void goOnline ();
}
