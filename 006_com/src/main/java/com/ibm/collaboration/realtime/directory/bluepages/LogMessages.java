/*
 * Holds the log message texts for this package; the static initializer has NLS fill each public
 * static String field from the bundle named by BUNDLE_NAME, matching bundle keys to field names,
 * so the fields are set once the class is loaded.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.directory.bluepages.logmessages"; //$NON-NLS-1$
	
	public static String BluePagesLookup_0;
	public static String BluePagesLookup_1;
	public static String BluePagesLookup_2;
	public static String BluePagesLookup_3;
	public static String BluePagesLookup_4;
	public static String BluePagesLookup_5;
	public static String BluePagesLookup_6;
	public static String BluePagesLookup_7;
	public static String BluePagesLookup_8;
	public static String BluePagesLookup_9;
	public static String BluePagesLookup_10;
	public static String BluePagesLookup_11;
	public static String BluePagesLookup_12;
	public static String BluePagesLookup_13;
	public static String BluePagesLookup_15;
	public static String BluePagesLookup_16;
	public static String BluePagesLookup_17;
	public static String BluePagesLookup_18;
	public static String BluePagesLookup_19;
	public static String BluePagesLookup_20;
	/**
	 * Used as a pattern with one argument: BluePagesService binds the exception message into it
	 * when construction fails.
	 */
	public static String could_not_create;

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

}
