package com.ibm.rcp.offline.api.manager;

import com.ibm.rcp.offline.api.exception.OfflineException;

/**
 * The interface that describes the offline manager.  The offline manager
 * controls when the application goes offline, and when it goes online.
 * An offline manager can be obtained from the IOfflineManagerFactory.
 */
public interface IOfflineManager {
	/**
	 * Returns true if this client is currently in the offline state.
	 * @return true if this client is currently in the offline state.
	 */
	public boolean isOffline ();
	
	/**
	 * Returns true if this client is currently in the online state.
	 * @return true if this client is currently in the online state.
	 */
	public boolean isOnline ();
	
	/**
	 * Retrieve the current offline state of this client.
	 * @return the current offline state of this client.
	 */
	public IClientOfflineState getOfflineState ();
	
	/**
	 * Move to the client into an offline state.
	 * @return true if the client can go offline; false otherwise.
	 * @throws OfflineException If the client can not go offline for some unusual
	 * or unexpected reason. This implies that the client will not go offline.
	 */
	public boolean goOffline () throws OfflineException;
	
	/**
	 * Move to the client to into an online state.
	 * @return true if the client can go online; false otherwise.
	 * @throws OfflineException If the client can not go online for some unusual
	 * or unexpected reason. This implies that the client will remain offline.
	 */
	public boolean goOnline () throws OfflineException;
	
	/**
	 * Informs the offline framework that disconnection has been detected.  Offline
	 * Services can then remove listeners to or references to, the remote service.
	 */
	public void disconnected ();
	
	/**
	 * Informs the offline framework that disconnection has been detected.  Offline
	 * Services can then remove listeners to or references to, the remote service.
	 * @param source The source object that detected the disconnection.  This object
	 * will be supplied to the Offline Services if they have registered for disconnect
	 * notification.
	 */
	public void disconnected (Object source);
	
	/**
	 * Informs the offline framework that a reconnection to the server has been detected
	 * and the client is back in an online state.  Offline Services can then start
	 * listening to events or addition communication with the remote server.
	 */
	public void reconnected ();
	
	/**
	 * Informs the offline framework that a reconnection to the server has been detected
	 * and the client is back in an online state.  Offline Services can then start
	 * listening to events or addition communication with the remote server.
	 * @param source The source object that detected the reconnection.  This object
	 * will be supplied to the Offline Services if they have registered for reconnect
	 * notification.
	 */
	public void reconnected (Object source);
}
