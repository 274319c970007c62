/*
 * Keeps the OSGi bundle context in a static field while the bundle is active, opening the CSS
 * services on start and closing them on stop.
 */
package com.ibm.rcp.ui.css.internal;

import com.ibm.rcp.ui.css.CSSOSGiUtils;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator  implements BundleActivator {

	private static BundleContext bundleContext;

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start()
	 */
	public void start(BundleContext context) throws Exception {
		Activator.bundleContext = context;
		CSSOSGiUtils.getDefault().openServices();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop()
	 */
	public void stop(BundleContext context) throws Exception {
		CSSOSGiUtils.getDefault().closeServices();
		// Cleared only after the services are closed.
		Activator.bundleContext = null;
	}
	
	/**
	 * Returns null before start and after stop.
	 */
	public static BundleContext getContext(){
		return bundleContext;
	}
}
