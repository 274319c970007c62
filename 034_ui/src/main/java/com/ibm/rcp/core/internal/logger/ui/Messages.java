/*
 * Holds the localized strings for the logger viewer; NLS fills each public static field at class
 * load from the bundle entry whose key matches its name.
 */
package com.ibm.rcp.core.internal.logger.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle whose keys must match the field names below.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.core.internal.logger.ui.messages";

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	public static String browserTitle; 
	public static String CWPLR0002E;
	public static String CWPLR0003E;
	public static String CWPLR0004E;
	public static String CWPLR0005E;
	public static String CWPLR0006I;
	public static String CWPLR0007I;
	public static String error_dialog_title;
	public static String info_dialog_title;
}
