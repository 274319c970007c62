package com.ibm.iopes.annotation.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** 
 * Class to retrieve strings from the resource bundle for the internationalization
 * aspect of the program.
 */
public class Messages {

    // resource bundle name
	private static final String BUNDLE_NAME = "com.ibm.iopes.annotation.internal.internal"; //$NON-NLS-1$

	/**
	 * The bundle is loaded when this class initializes, so a missing bundle fails there rather
	 * than in getString.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/** Get the string for the given key. */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back as "!key!", so absent text shows in the output instead of
			// throwing.
			return '!' + key + '!';
		}
	}
}
