/*
 * Holds the localized strings for the home portal account settings: their labels, headers, error
 * and info messages, and the trusted sites options. The static initializer has NLS fill each
 * public static String field from the properties bundle named by BUNDLE_NAME when the class is
 * first loaded.
 */
package com.ibm.rcp.platform.personality.internal.prefs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * NLS matches each field to the bundle key with the same name, so renaming a field means
	 * renaming its key too.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.platform.personality.internal.prefs.messages"; //$NON-NLS-1$

	public static String PASSWORD_LABEL;
	public static String NAME_LABEL;
	public static String NAME_PASSWORD_HEADER;
	public static String ADVANCED_PROPS_HEADER;
	public static String HOME_PORTAL_DESCRIPTION;
	
	public static String HOME_PORTAL_DESC_LABEL;
	public static String HOME_PORTAL_HEADER;
	public static String HOME_PORTAL_TYPE;
	public static String HOME_PORTAL_TYPE_LABEL;
	public static String HOME_PORTAL_DIALOG_MESSAGE;
	public static String HOME_PORTAL_SERVER_LABEL;
	public static String HOME_PORTAL_SHOW_SYNC_LABEL;
	
	public static String HOME_PORTAL_TAMJUNC_LABEL;
	public static String HOME_PORTAL_AUTHSERVER_LABEL;
	public static String HOME_PORTAL_AUTHPORTAL_LABEL;
	public static String HOME_PORTAL_AUTHTYPE_LABEL;
	
	/**
	 * If a key is missing from the bundle, NLS fills its field with a placeholder message rather
	 * than leaving it null.
	 */
	public static String ERROR_UPDATING_ACCOUNT;
	public static String ERROR_INVALID_SERVER;
	public static String ERROR_AUTHPORTAL_MISSING_PORTAL_CONTEXT;
	public static String ERROR_SERVER_MISSING_PORTAL_CONTEXT;
	public static String ERROR_INVALID_AUTH_URL;
	public static String ERROR_MISSING_AUTH_URL;

	public static String ERROR_INVALID_USERNAME;
	public static String ERROR_INVALID_PASSWORD;
	public static String HOME_PORTAL_ACCOUNT_NAME;
	public static String HOME_PORTAL_CLEAR_ACCOUNT;
	public static String HOME_PORTAL_CLEAR_ACCOUNT_CONFIRMATION_MESSAGE;
	public static String INFO_AUTHURL_MODIFIED;
	public static String INFO_AUTHPORTAL_MODIFIED;	
	
	public static String TRUSTED_SITES_INSTRUCTION;
	public static String TRUSTED_SITES_BUTTON;
	public static String REQUIRE_SSL_BUTTON;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
