package com.ibm.rcp.feedreader.ui;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS {

	/**
	 * Package name for this class.
	 */
	private static final String BUNDLE_PACKAGE =  UIMessages.class.getPackage().getName() + "."; //$NON-NLS-1$ 
	/**
	 * Resource file name.
	 */
	private static final String BUNDLE_FILENAME = "uimessages"; //$NON-NLS-1$
	/**
	 * Bundle name.
	 */
	private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;  
	

	public static String action_open_item_in_browser;
	public static String msg_no_title_provided;
	public static String msg_no_description_provided;
	public static String tooltip_close_button;
	

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}
}
