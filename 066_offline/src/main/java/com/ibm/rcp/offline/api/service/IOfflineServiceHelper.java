package com.ibm.rcp.offline.api.service;

/**
 * The helper interface that is associated with any IOfflineService requesting to
 * be offline aware.  This interface will be registered to the Offline Operation
 * Manager.
 */
public interface IOfflineServiceHelper {
	/**
	 * A method for retrieving the current offline state of the server control-
	 * lable offline resource associated with this IOfflineServiceHelper.
	 * @return The current offline state of the server controllable offline resource
	 * associated with this IOfflineServiceHelper.
	 */
	public IServiceOfflineState getOfflineState ();
	
	/**
	 * Returns true if the service associated with this IOfflineServiceHelper is
	 * currently in an offline state or is pending an offline state. For all
	 * other non offline states false will be returned.
	 * @return True if the service associated with this IOfflineServiceHelper is
	 * currently in an offline state or is pending an offline state. For all
	 * other non offline states false will be returned.
	 */
	public boolean isOffline ();
	
	/**
	 * Returns true if the service associated with this IOfflineServiceHelper is
	 * currently in an online state or is pending an online state. Otherwise
	 * the value, false, is returned to indicate an offline state is in
	 * progress or is pending.
	 * @return True if the service associated with this IOfflineServiceHelper is
	 * currently in an online state or is pending an online state. Otherwise
	 * the value, false, is returned to indicate an offline state is in
	 * progress or is pending.
	 */
	public boolean isOnline ();
	
	/**
	 * A method for closing and un-registering this offline service helper. Upon
	 * the return of this method, this helper will no longer be under the direction
	 * of the Offline Manager.  The server controllable resource's state will remain
	 * as they were.
	 */
	public void closeOfflineService ();
}
