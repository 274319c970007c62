package com.ibm.rcp.internal.util;

/**
 * Launch-wide utility checks.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * A provisioning launch (an install or update run of the platform) is started with the
	 * <code>provisioningOperation</code> system property.
	 * 
	 * @return <code>true</code> when this launch runs a provisioning operation
	 */
	public static boolean isProvisioningLaunch() {
		return System.getProperty("provisioningOperation") != null; //$NON-NLS-1$
	}
}
