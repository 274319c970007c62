/*
 * Looks up strings in one resource bundle loaded once at class initialization; a missing key
 * yields the key between exclamation marks instead of an exception.
 */
package com.ibm.rcp.core.internal.launcher;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to get messages 
 * 
 *
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.core.internal.launcher.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = 
		ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * The single argument fills {0}; "pattern" is that argument, not the format.
	 */
	public static String getFormattedMessage(String key, String pattern) {
		return MessageFormat.format(getString(key), pattern);
	}
}
