/*
 * Looks up localized text from one resource bundle, which is loaded once when the class
 * initializes; missing keys fall back to marked or plain key text.
 */
package com.ibm.rcp.content.internal;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.content.internal.messages";//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For example, a missing key "title" returns "!title!".
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] arguments) {
		String message = key;
		try {
			message = RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// fall back to the key itself as the message pattern
		}

		// Without arguments the text is returned raw, skipping MessageFormat quoting and brace
		// handling.
		if (message != null && arguments != null) {
			message = MessageFormat.format(message, arguments);
		}

		return message;
	}
}
