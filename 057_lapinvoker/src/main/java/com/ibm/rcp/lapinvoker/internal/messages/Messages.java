/*
 * Exposes localized text as public static string fields, which Eclipse NLS fills from a properties
 * bundle when the class first loads.
 */
package com.ibm.rcp.lapinvoker.internal.messages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file, so messages.properties must sit in this package.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.lapinvoker.internal.messages.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in that file, since NLS assigns values by field name.
	 */
	public static String fileNotFound;
	public static String fileIOError;
	public static String licenseAccepted;
	public static String licenseNotAccepted;
	public static String platformRestart;
	public static String platformExit;
	public static String updateCompleteFlag;
	public static String invoke;
	public static String removeOldStatus;	
	public static String bundleNotFoundError;
	public static String createWrapper;
	public static String createInvoker;
	public static String startWrapper;
	public static String endWrapper;
	public static String readResult;
	public static String deleteInvokerFiles;
	public static String resultValue;
	public static String waitForRead;
	public static String invokeError;
	public static String makeExecutable;
	
	
	
	static {
		// Runs once during class initialization, so every field is set before other code can read
		// it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
