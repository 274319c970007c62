package com.ibm.rcp.syncui.internal;

import com.ibm.rcp.syncui.SyncUIStartup;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The bundle activator  
 */
public class Activator implements BundleActivator {
	
	/**
	 * Constructor
	 */
	public Activator() {
		// Nothing yet
	}
	
	/**
	 * Called at bundle start.
	 * 
	 * @param context the bundle context
	 */

	public void start(final BundleContext context) throws Exception {
		// Startup runs synchronously inside bundle start. Any exception it throws propagates and
		// makes the bundle fail to start.
		SyncUIStartup mySyncUIStartup = new SyncUIStartup();
		mySyncUIStartup.earlyStartup();
	}

	/**
	 * Called at bundle stop.
	 * 
	 * @param context the bundle context
	 */
	public void stop(final BundleContext context) {		
		// Nothing yet
	}

}
