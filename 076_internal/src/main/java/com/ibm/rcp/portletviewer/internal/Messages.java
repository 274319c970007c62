/*
 * Looks up localized strings by key in a single resource bundle that is loaded once, when the
 * class is initialized.
 */
package com.ibm.rcp.portletviewer.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.rcp.portletviewer.internal.portletviewer";//$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(final String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (final MissingResourceException e) {
            // A missing key gives the key wrapped in exclamation marks instead of an exception, so
            // an untranslated text shows up visibly in the UI.
            return '!' + key + '!';
        }
    }

}
