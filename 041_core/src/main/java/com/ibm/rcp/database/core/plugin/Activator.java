package com.ibm.rcp.database.core.plugin;

import com.ibm.rcp.database.core.internal.DatabaseRegistry;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * OSGi lifecycle hook for this bundle: start does nothing, while stop calls
 * DatabaseRegistry.shutdown() each time the framework stops the bundle.
 */
public class Activator implements BundleActivator {

	//To use this plug-in reference "com.ibm.rcp.database.core".
	public static final String PLUGIN_ID ="com.ibm.rcp.database.core"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 * Not implemented
	 */
	public void start(BundleContext context) throws Exception {

	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		//Stop our service
		DatabaseRegistry.shutdown();
	}

}
