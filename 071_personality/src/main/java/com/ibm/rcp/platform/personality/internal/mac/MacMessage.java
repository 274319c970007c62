/*
 * Loads the localized Mac help menu label from the bundle named by BUNDLE_NAME into its static
 * field when the class loads.
 */
package com.ibm.rcp.platform.personality.internal.mac;

import org.eclipse.osgi.util.NLS;

public class MacMessage  extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.rcp.platform.personality.internal.mac.personality_macos"; //$NON-NLS-1$

	
	public static String STR_WORKSPACE_HELPMENU_LABEL_MAC; 
    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, MacMessage.class);
	}
}
