/*
 * Declares localized message strings that NLS fills from the named resource bundle when this class
 * is first loaded.
 */
package com.ibm.rcp.propertybroker.portlet.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.propertybroker.portlet.internal.portlet"; //$NON-NLS-1$

	public static String ConnectException;
	public static String NoCtxRoot;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
