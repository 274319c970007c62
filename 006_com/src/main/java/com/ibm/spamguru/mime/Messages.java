/*
 * Looks up message text by key in a resource bundle loaded once when the class is initialized; an
 * unknown key comes back wrapped in exclamation marks, so "foo" gives "!foo!".
 */
package com.ibm.spamguru.mime;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.spamguru.mime.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
