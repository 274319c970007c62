package com.ibm.rcp.os.events;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the OS event classes, by key.
 */
class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.os.events.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @return the message of the key, or the key in '!' when the bundle lacks it
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
