/*
 * Looks up strings in a separate javascript_container resource bundle, loaded once when the class
 * initializes.
 */
package com.ibm.rcp.opensocial.container.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class JavascriptContainerPluginMessages {
    private static final String BUNDLE_NAME = "com.ibm.rcp.opensocial.container.internal.javascript_container";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private JavascriptContainerPluginMessages() {

    }

    public static String getString(final String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key between exclamation marks, for example !title! for
            // title, instead of an exception.
            return '!' + key + '!';
        }
    }
}
