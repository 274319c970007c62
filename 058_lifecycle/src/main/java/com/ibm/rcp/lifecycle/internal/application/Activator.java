package com.ibm.rcp.lifecycle.internal.application;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator of the application lifecycle bundle; keeps its context for the
 * "[services]" lookup of the start bundles.
 */
public class Activator implements BundleActivator {

	private static BundleContext context;

	public void start(BundleContext bundleContext) {
		context = bundleContext;
	}

	public void stop(BundleContext bundleContext) {
		context = null;
	}

	/**
	 * @return the bundle context, or <code>null</code> when the bundle is not active
	 */
	static BundleContext getBundleContext() {
		return context;
	}
}
