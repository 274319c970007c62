package com.ibm.rcp.offline.api.manager;

import com.ibm.rcp.offline.internal.manager.OfflineManagerFactoryImpl;

/**
 * The factory that creates and obtains references for offline manager instances.
 * Each instance of the offline manager represents the Offline Manager and these
 * instances provide access to offline and online state.
 */
public interface IOfflineManagerFactory {
	/**
	 * Return a singleton instance of the offline manager factory.
	 */
	public static final IOfflineManagerFactory INSTANCE = 
			new OfflineManagerFactoryImpl();
	
	/**
	 * Create a new client instance of the offline manager.  Each instance 
	 * of the offline manager represents access to the Offline Manager.
	 * @return A new client instance of the offline manager.
	 */
	public IOfflineManager create ();
}
