/*
 * Holds the localized messages used by NetworkProvider. NLS fills these fields from a properties
 * bundle when the class loads.
 */
package com.ibm.rcp.feedreader.internal.network;

import org.eclipse.osgi.util.NLS;

public class NetworkProviderMessages extends NLS {

	public static String progress_monitor_feedback_bytes_downloaded;
	
	public static String progress_monitor_task_downloadingfile;
	
	public static String error_network_http;
	
	public static String error_network_open_connection;


	
	private static final String BUNDLE_PACKAGE = NetworkProviderMessages.class.getPackage().getName() + "."; //$NON-NLS-1$
	private static final String BUNDLE_FILENAME = "networkprovidermessages";//$NON-NLS-1$
	/**
	 * Gives the package name plus ".networkprovidermessages".
	 */
	private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;

	static {
		// Assigns each public static String the bundle value whose key matches the field name.
		NLS.initializeMessages(BUNDLE_NAME, NetworkProviderMessages.class);
	}
}
