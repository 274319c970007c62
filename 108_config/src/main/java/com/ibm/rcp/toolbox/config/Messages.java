/*
 * Looks up localized text by key in one resource bundle, which is loaded once when the class is
 * first initialized. A key with no entry does not throw; the key comes back marked instead, so the
 * gap shows up in the UI.
 */
package com.ibm.rcp.toolbox.config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class supplies access to text externalized in messages.properties
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.rcp.toolbox.config.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {

	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For a key "a.b" that has no entry, the result is "!a.b!".
			return new StringBuilder().append('!').append(key)
					.append('!').toString();
		}
	}
}
