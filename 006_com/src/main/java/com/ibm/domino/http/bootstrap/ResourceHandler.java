/*
 * Resolves bootstrap message keys against two bundles, user-facing messages and log texts. Each
 * bundle is loaded on its first request and cached in a static field, and both getters share one
 * fallback for missing keys.
 */
package com.ibm.domino.http.bootstrap;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the HTTP bootstrap: user-facing texts from messages.properties and log texts from
 * logging.properties, both beside this class.
 */
public class ResourceHandler {

    private static final String BUNDLE_NAME = "com.ibm.domino.http.bootstrap.messages"; //$NON-NLS-1$
    private static final String LOGGING_BUNDLE_NAME = "com.ibm.domino.http.bootstrap.logging"; //$NON-NLS-1$

    private static ResourceBundle bundle;
    private static ResourceBundle loggingBundle;

    private ResourceHandler() {
    }

    public static synchronized String getString(String key) {
        // The check and the load run under the class lock, so concurrent first calls load the
        // bundle only once.
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
        }
        return get(bundle, key);
    }

    public static synchronized String getLoggingString(String key) {
        if (loggingBundle == null) {
            loggingBundle = ResourceBundle.getBundle(LOGGING_BUNDLE_NAME);
        }
        return get(loggingBundle, key);
    }

    private static String get(ResourceBundle b, String key) {
        try {
            return b.getString(key);
        } catch (MissingResourceException e) {
            // A missing key such as "err.x" yields "!err.x!"; a missing bundle still throws from
            // getBundle and leaves the field null.
            return '!' + key + '!';
        }
    }
}
