/*
 * Looks up display strings from a resource bundle loaded once when the class initializes, falling
 * back to a marked key when an entry is missing.
 */
package com.ibm.rcp.applauncher.preferences;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.applauncher.preferences.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key such as "X" becomes "!X!", so the gap shows on screen instead of
			// throwing.
			return '!' + key + '!';
		}
	}
}
