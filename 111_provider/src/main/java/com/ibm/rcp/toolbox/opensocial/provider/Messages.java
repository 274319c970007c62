/*
 * Looks up strings in one resource bundle, loaded once when the class initializes, and can fill
 * MessageFormat placeholders from an argument array.
 */
package com.ibm.rcp.toolbox.opensocial.provider;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.rcp.toolbox.opensocial.provider.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns "!key!" instead of throwing.
			return '!' + key + '!';
		}
	}

	public static String getString(String key, String[] args) {
		// For example, "{0} items" with ["3"] gives "3 items".
		return new MessageFormat(getString(key)).format(args);
	}
}
