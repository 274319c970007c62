package com.ibm.rcp.annotation.regex;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.annotation.regex.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
	        .getBundle(BUNDLE_NAME);

	/**
	 * The logger shares the message bundle, so message keys passed to it are looked up in the same
	 * bundle when a record is formatted.
	 */
	public static final Logger logger = Logger.getLogger("com.ibm.rcp.annotation.regex", BUNDLE_NAME);
	
	private Messages() {
		// no ctor
	}

	/**
	 * Retrieves the message with the specified key.
	 * 
	 * @param key
	 * @return message if found, else an error message indicating that the
	 *         message was missing
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in '!' instead of an exception, e.g. "foo"
			// gives "!foo!", so callers always get a non-null string.
			return new StringBuilder().append('!').append(key).append('!')
			        .toString();
		}
	}
}
