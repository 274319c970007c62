/*
 * Looks up strings in one resource bundle loaded at class initialization, optionally filling
 * MessageFormat placeholders from an argument array.
 */
package com.ibm.rcp.toolbox.web.provider.wizards;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.rcp.toolbox.web.provider.wizards.webee"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns, for example, "!foo!" for key "foo" instead of throwing.
			return '!' + key + '!';
		}
	}

	public static String getString(String key, String[] args) {
		return new MessageFormat(getString(key)).format(args);
	}
}
