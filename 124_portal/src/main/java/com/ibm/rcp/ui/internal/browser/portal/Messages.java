/*
 * Holds the localized message texts that NLS loads from the messages bundle into these static
 * fields, used when logging errors.
 */
package com.ibm.rcp.ui.internal.browser.portal;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized Strings.
 */
public final class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.ui.internal.browser.portal.messages"; //$NON-NLS-1$

	// ---- Exception messages
	public static String key_MalformedURL;
	public static String key_InvalidContextRoot;
	
	// ---- Logger messages
	public static String key_BrowserActionException;

	static {
		// Fills each field from the matching bundle key once, when the class loads.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
