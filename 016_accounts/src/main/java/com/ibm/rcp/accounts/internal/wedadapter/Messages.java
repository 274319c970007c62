/*
 * Binds each public static String field to the key of the same name in the messages resource
 * bundle, and the static block fills them in when the class loads.
 */
package com.ibm.rcp.accounts.internal.wedadapter;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.accounts.internal.wedadapter.messages"; //$NON-NLS-1$
	public static String no_preferences;
	public static String error_saving;
	public static String no_uid;
	public static String error_reading;
	public static String error_removing;
	public static String error_url;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
