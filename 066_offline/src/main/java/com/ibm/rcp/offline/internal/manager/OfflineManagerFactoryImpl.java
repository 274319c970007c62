package com.ibm.rcp.offline.internal.manager;

import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;

/**
 * The factory that creates and obtains references for offline manager instances.
 * Each instance of the offline manager represents the Offline Manager and these
 * instances provide access to offline and online state.
 */
public class OfflineManagerFactoryImpl implements IOfflineManagerFactory {
	/**
	 * Create a new client instance of the offline manager.  Each instance 
	 * of the offline manager represents access to the Offline Manager.
	 * @return A new client instance of the offline manager.
	 */
	public IOfflineManager create () {
		// Each call returns a new wrapper that holds no state; every method on it reads
		// OfflineManagerFactory.getInstance() afresh.
		return new OfflineManagerImpl();
	}
}
