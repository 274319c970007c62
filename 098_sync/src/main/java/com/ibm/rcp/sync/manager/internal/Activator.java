/*
 * Bundle activator whose start does nothing and whose stop calls the static
 * SyncManagerImpl.shutdown() when the bundle is stopped.
 */
package com.ibm.rcp.sync.manager.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	
	/**
	 * Symbolic name of this bundle.
	 */
	public static final String SYMBOLIC_NAME = "com.ibm.rcp.sync";
	
	public void start(BundleContext context) throws Exception {
	}

	public void stop(BundleContext context) throws Exception {
		SyncManagerImpl.shutdown();
	}

}
