/*
 * Fills each public static String field below from the same-named key in the messages bundle, once
 * at class load, for the servlet's pages and logs.
 */
package com.ibm.rcp.internal.accounts.samlprovider;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.internal.accounts.samlprovider.messages"; //$NON-NLS-1$
	
	public static String ERROR_NO_SAML_TOKEN;
	public static String ERROR_LOGIN;
	public static String WAITING_PAGE;
	public static String PAGE_TITLE;
	public static String MANUALLY_LOGIN;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
