package com.ibm.rcp.security.internal.update;

import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.internal.util.Utils;
import com.ibm.rcp.security.internal.update.cert.InstallTrustEngine;

import java.security.Security;
import java.util.logging.Logger;

import org.eclipse.osgi.service.environment.EnvironmentInfo;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator for security-update-enablement.
 */
public class Activator implements BundleActivator {
	/** Plug-in ID */
	public static String PLUGIN_ID = "com.ibm.rcp.security.update"; //$NON-NLS-1$

	/**
	 * The plug-in logger.
	 */

	private static Logger _logger = Logger
			.getLogger(Activator.class.getPackage().getName());

	private InstallTrustEngine certAuth;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {

		// On Mac OS X the keystore type is forced to JCEKS
		if (System.getProperty("os.name").equals("Mac OS X")) { //$NON-NLS-1$ //$NON-NLS-2$
			Security.setProperty("keystore.type", "JCEKS");//$NON-NLS-1$ //$NON-NLS-2$
		}

		/*
		 * Create the EnvironmentInfo service tracker
		 */
		ServiceTracker tracker = new ServiceTracker(context,
				EnvironmentInfo.class.getName(), null /* listener */);

		tracker.open();

		/*
		 * Get the EnvironmentInfo service
		 */
		EnvironmentInfo environmentInfo = (EnvironmentInfo) tracker.getService();

		/*
		 * Release the service reference
		 */
		tracker.close();

		/*
		 * Make sure we have a valid reference variable to the EnvironmentInfo
		 * service
		 */
		if (environmentInfo == null) {
			return;
		}

		if (Utils.isProvisioningLaunch()) {
			// Register the install trust engine
			certAuth = new InstallTrustEngine();
			certAuth.register(context, -10);

			environmentInfo.setProperty(
					"osgi.signedcontent.trust.engine", "SecurePlatformTrustEngine"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		if (certAuth != null) {
			certAuth.unregister();
			certAuth = null;
		}
	}

	/**
	 * Access to the preference utility.
	 * 
	 * @return preference utility
	 */
	public static PreferenceUtility getPreferenceUtility() {
		return new PreferenceUtility(PLUGIN_ID);
	}

	/**
	 * Accessor.
	 */

	public static Logger getLogger() {
		return _logger;
	}

}
