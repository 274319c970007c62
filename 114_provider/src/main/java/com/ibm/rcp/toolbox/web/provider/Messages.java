package com.ibm.rcp.toolbox.web.provider;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.toolbox.web.provider.provider"; //$NON-NLS-1$

	/**
	 * Loaded once when the class initializes. If the bundle cannot be found, getBundle throws and
	 * the class fails to initialize, so every later call fails too.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
			ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @param key bundle key
	 * @return string corresponding to the key in the provider.properties
	 * file. If it is not found '!key!' will be returned.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is returned wrapped in exclamation marks, so untranslated text stands
			// out in the UI instead of failing.
			return '!' + key + '!';
		}
	}
    /**
     * @param key bundle key
     * @param arguments values substituted into the message, may be null
     * @return string corresponding to the key in the provider.properties
     * file. If it is not found the key will be used as the message.
     */
    public static String getString(String key, Object[] arguments) {
        // Starts as the key, so a missing entry uses the key itself as the message, and the key is
        // still formatted with the arguments.
        String message = key;
        try {
            message = RESOURCE_BUNDLE.getString(key);

        } catch (MissingResourceException e) {
            // fall back to the key itself
        }
        if (message != null && arguments != null) {
            // MessageFormat treats braces and single quotes specially, so "{0} of {1}" with 3 and
            // 5 gives "3 of 5".
            message = MessageFormat.format(message, arguments);
        }
        return message;
    }
}
