/*
 * Keeps the OSGi bundle context of the remote spellcheck bundle in a static field that is set when
 * the bundle starts and cleared when it stops, so static code can reach it; getContext starts the
 * bundle on demand when no context is held.
 */
package com.ibm.rcp.spellcheck.remote.internal;

import com.ibm.rcp.json.spellchecker.Configuration;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class Activator implements BundleActivator {

	private static BundleContext context;

	public static BundleContext getContext() {
		if(context==null) {
			// Starting the bundle runs start below, which fills the field before the return; if
			// starting fails, null is returned.
			try {
				Bundle b = Platform.getBundle("com.ibm.rcp.spellcheck.remote");
				b.start();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		Activator.context = bundleContext;
		Configuration.getVersionMap();
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		// With the field null, the next getContext call starts the bundle again.
		Activator.context = null;
	}

}
