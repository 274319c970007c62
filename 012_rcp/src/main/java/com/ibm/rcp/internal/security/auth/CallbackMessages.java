/*
 * Holds localized callback prompt strings. When the class loads, NLS fills each public static
 * field once from the callbackmessages bundle, matching entries by field name.
 */
package com.ibm.rcp.internal.security.auth;

import org.eclipse.osgi.util.NLS;

public class CallbackMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.internal.security.auth.callbackmessages"; //$NON-NLS-1$

	public static String info_enter_password;
	
	public static String info_enter_password_label;
	
	public static String info_confirm_password_label;
	
	public static String info_enter_keystore_password;
	
	public static String info_password_label;
	
	public static String info_prompt_label;
	 
	public static String Username;
	
	public static String Password;
	
	public static String Save_Message;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CallbackMessages.class);
	}

	/**
	 * Not instantiable, so the strings are read only through the static fields.
	 */
	private CallbackMessages() {
	}
}
