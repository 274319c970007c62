package com.ibm.workplace.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads messages with one argument from a resource bundle.
 */
public class ResourceBundleHelper {

    private final ResourceBundle _bundle;

    public ResourceBundleHelper(ResourceBundle bundle) {
        _bundle = bundle;
    }

    /**
     * The message of the key with {0} replaced by arg, or null when the bundle has no such key.
     */
    public String getString(String key, String arg) {
        try {
            return MessageFormat.format(_bundle.getString(key), new Object[] { arg });
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
