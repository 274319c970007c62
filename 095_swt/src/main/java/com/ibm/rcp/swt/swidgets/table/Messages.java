package com.ibm.rcp.swt.swidgets.table;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The table's translated strings, read from messages.properties beside this class.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.swt.swidgets.table.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/** The string for the key, or the key between exclamation marks when it is missing. */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
