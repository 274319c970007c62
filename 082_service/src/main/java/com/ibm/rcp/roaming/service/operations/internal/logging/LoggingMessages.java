/*
 * Holds the trace and error texts that LoggingHelper writes. NLS fills them from the "logging"
 * properties bundle in this package when the class loads.
 */
package com.ibm.rcp.roaming.service.operations.internal.logging;

import org.eclipse.osgi.util.NLS;

public class LoggingMessages {

	private static final String BUNDLE_PACKAGE = LoggingMessages.class.getPackage()
			.getName() + "."; //$NON-NLS-1$
	private static final String BUNDLE_FILENAME = "logging"; //$NON-NLS-1$
	private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;

	public static String finest_entering;
	public static String finest_exiting;

	public static String error_exception_caught;

	/**
	 * Loads the message bundle into the fields of this class.
	 */
	static {
		// Each public static field is matched by name to a key in that bundle.
		NLS.initializeMessages(BUNDLE_NAME, LoggingMessages.class);

	}
}
