package com.ibm.rcp.net.faults;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator of the network fault bundle: it loads the registered detectors and handlers when
 * the bundle starts, so that the detectors that watch events of their own (the power monitor)
 * listen from the start, not only after the first failure.
 */
public class FaultsActivator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		DetectAndHandle.getDefaultInstance().loadOnce();
	}

	public void stop(BundleContext context) throws Exception {
	}
}
