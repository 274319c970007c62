/*
 * Holds the logging message texts; when the class is first initialized, the static block has the
 * Eclipse NLS loader read the loggingmessages bundle in this package and fill each public static
 * String field from the key with the same name.
 */
package com.ibm.rcp.feedreader.core.internal.logging;

import org.eclipse.osgi.util.NLS;

/**
 *Localised error messages for logging 
 *
 */
public class LoggingMessages {
	
	public static String finest_entering;
	public static String finest_exiting;
	public static String error_exception_caught;
		
	private static final String BUNDLE_PACKAGE = LoggingMessages.class.getPackage().getName() + "."; //$NON-NLS-1$
	private static final String BUNDLE_FILENAME = "loggingmessages"; //$NON-NLS-1$
	private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;
	
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, LoggingMessages.class);
	}
	
}
