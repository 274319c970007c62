package com.ibm.rcp.roaming.service.internal;

import org.eclipse.osgi.util.NLS;

/**
 * RoamingServiceMessages is the class used to 
 * keep the translated messages
 * 
 */
public class RoamingServiceMessages extends NLS {
	
	private static final String BUNDLE_NAME = "com.ibm.rcp.roaming.service.internal.internal"; //$NON-NLS-1$
	
	/**
	 * Each public static String field is filled by NLS from the bundle entry whose key matches its
	 * name.
	 */
	public static String error_failed_to_get_data;
	public static String error_failed_disable_roaming;

	static {
		NLS.initializeMessages(BUNDLE_NAME, RoamingServiceMessages.class);
	}

	private RoamingServiceMessages() {
	}
}
