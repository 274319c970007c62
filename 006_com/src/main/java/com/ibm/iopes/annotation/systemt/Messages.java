package com.ibm.iopes.annotation.systemt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class to retrieve language-dependent message strings from SystemT language plugins.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.iopes.annotation.systemt.systemt"; //$NON-NLS-1$

	/**
	 * Loaded when the class is first used, so a missing bundle makes class initialization fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Main method used to obtain the language-dependent message with the
	 * specified key.
	 * 
	 * @param key The key of the message to be retrieved
	 * @return the message with the specified key
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, for example "!err.X!",
			// instead of throwing.
			return '!' + key + '!';
		}
	}
}
