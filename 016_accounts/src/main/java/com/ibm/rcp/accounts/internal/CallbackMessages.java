/*
 * Holds localized strings loaded from the callbackmessages bundle when the class initializes; NLS
 * fills each public static field from the key with the same name.
 */
package com.ibm.rcp.accounts.internal;

import org.eclipse.osgi.util.NLS;

public class CallbackMessages extends NLS {	

	private static final String BUNDLE_NAME = "com.ibm.rcp.accounts.internal.callbackmessages"; //$NON-NLS-1$
	public static String Username;
	public static String Password;
	public static String Save_Message;
	public static String HOME_PORTAL_ACCOUNT_NAME;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CallbackMessages.class);
	}
	
	/**
	 * Private so the class is only used through its static fields.
	 */
	private CallbackMessages() {}
}
