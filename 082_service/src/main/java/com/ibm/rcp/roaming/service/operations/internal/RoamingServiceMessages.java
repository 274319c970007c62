/*
 * Loads localized message text into the public static String fields below; NLS fills each one by
 * matching its field name to a key in the bundle when the class is first initialized.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import org.eclipse.osgi.util.NLS;

public class RoamingServiceMessages extends NLS {

	/**
	 * The trailing dot separates the package name from the bundle file name joined on after it.
	 */
	private static final String BUNDLE_PACKAGE = RoamingServiceMessages.class.getPackage()
			.getName()
			+ "."; //$NON-NLS-1$
	private static final String BUNDLE_FILENAME = "internal"; //$NON-NLS-1$

	private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;

	public static String error_op_failed_for_provider;
	public static String error_op_init_failed_for_provider;
	public static String warning_invalid_provider;

	static {
		NLS.initializeMessages(BUNDLE_NAME, RoamingServiceMessages.class);
	}

}
