package com.ibm.rcp.internal.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Starts and stops bundles by symbolic name on behalf of the platform's
 * application and personality bundle control, and of components that need a
 * bundle (a web container, a composite application) running before they use it.
 */
public class BundleManager {

	private static final String CLAZZ_NAME = BundleManager.class.getName();

	private static Logger _logger = Logger.getLogger("com.ibm.rcp.internal.util"); //$NON-NLS-1$

	private BundleManager() {
	}

	/**
	 * Starts the newest installed bundle with the given symbolic name. The start is transient, so
	 * the bundle's persistent start setting (start levels) is left as it was.
	 * 
	 * @param symbolicName bundle symbolic name
	 * @return <code>true</code> when the bundle is active (or starting) afterwards,
	 *         <code>false</code> when no such bundle is installed or it is a fragment
	 * @throws BundleException when the framework cannot start the bundle
	 */
	public static boolean start(String symbolicName) throws BundleException {
		Bundle bundle = Platform.getBundle(symbolicName);
		if (bundle == null || Platform.isFragment(bundle)) {
			_logger.logp(Level.FINE, CLAZZ_NAME, "start", "No bundle to start: " + symbolicName); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		if ((bundle.getState() & (Bundle.ACTIVE | Bundle.STARTING)) == 0) {
			bundle.start(Bundle.START_TRANSIENT);
		}
		return (bundle.getState() & (Bundle.ACTIVE | Bundle.STARTING)) != 0;
	}

	/**
	 * Stops the newest installed bundle with the given symbolic name, leaving its persistent
	 * start setting as it was. Nothing happens when no such bundle is installed.
	 * 
	 * @param symbolicName bundle symbolic name
	 * @throws BundleException when the framework cannot stop the bundle
	 */
	public static void stop(String symbolicName) throws BundleException {
		Bundle bundle = Platform.getBundle(symbolicName);
		if (bundle != null && !Platform.isFragment(bundle)
				&& (bundle.getState() & (Bundle.ACTIVE | Bundle.STARTING)) != 0) {
			bundle.stop(Bundle.STOP_TRANSIENT);
		}
	}
}
