/*
 * Holds localized error messages, and its static initializer fills each public String field from
 * the messages bundle by matching the field name.
 */
package com.ibm.rcp.browser.xulrunner.internal;

import org.eclipse.osgi.util.NLS;

public class XULRunnerNLS extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.browser.xulrunner.internal.messages"; //$NON-NLS-1$
	public static String Error_Fail_To_Get_MozPrefService; 
	public static String Error_Fail_To_Create_MozPreference;
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, XULRunnerNLS.class);

	}


}
