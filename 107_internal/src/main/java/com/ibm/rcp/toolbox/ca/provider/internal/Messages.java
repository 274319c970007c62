/*
 * Holds localized strings as static fields, which NLS.initializeMessages fills from the bundle
 * named by BUNDLE_NAME when the class loads. Each field name must match a key in that bundle. The
 * private constructor keeps the class from being instantiated.
 */
package com.ibm.rcp.toolbox.ca.provider.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Messages
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.rcp.toolbox.ca.provider.internal.internal"; //$NON-NLS-1$

	public static String provider_title;
	public static String wizard_action_page_title;
	public static String wizard_action_page_action_description;
	public static String wizard_action_page_widget_description;
	public static String wizard_action_page_name_label;
	public static String wizard_action_page_ct_label;
	public static String wizard_action_page_actions_label;
	public static String wizard_action_page_widget_name_label;
	public static String action_display_name;
	public static String view_action_removed;
	public static String err_dialog_title;
	public static String component_all_actions;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
