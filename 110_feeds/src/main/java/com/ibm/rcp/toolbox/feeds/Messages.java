/*
 * Looks up localized strings from one resource bundle that is loaded once, when the class
 * initializes.
 */
package com.ibm.rcp.toolbox.feeds;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.rcp.toolbox.feeds.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, so "x" becomes "!x!".
			return '!' + key + '!';
		}
	}
}
