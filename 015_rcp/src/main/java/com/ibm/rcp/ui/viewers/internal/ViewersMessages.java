package com.ibm.rcp.ui.viewers.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class to load messages for this bundle.
 */
public class ViewersMessages {
    private static final String PKG = ViewersMessages.class.getPackage().getName();
    private static final String CLAZZ_NAME = ViewersMessages.class.getName();
    
    // Name of resource bundle
    private static final String BUNDLE_NAME = PKG + "." + "internal"; //$NON-NLS-1$ //$NON-NLS-2$
    private static ResourceBundle resourceBundle = null;
    private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME);

    private ViewersMessages() {
    }
    /**
     * Get the specified resource string from resource bundle
     * @param name name
     * @return String
     */
    public static String getString(String name) {
        // The key itself is the fallback, so a missing bundle or missing key returns the key
        // rather than null.
        String result = name;
        try {
            ResourceBundle bundle = getResourceBundle();
            // A null name makes ResourceBundle.getString throw NullPointerException, which is not
            // caught here.
            result = (bundle != null) ? bundle.getString(name) : name;
        }
        catch (MissingResourceException e) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getString", "Invalid Key", name); //$NON-NLS-1$ //$NON-NLS-2$
            }
            result = name;
        }
        return result;
    }

    /**
     * Get language specific resource bundle
     * @return ResourceBundle
     */
    private static ResourceBundle getResourceBundle() {
        // A failed load leaves the field null, so every later call tries again and logs the
        // warning again.
        if (resourceBundle == null)
            try {
                resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
            } catch (MissingResourceException e) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getResourceBundle", "Unable to load bundle", BUNDLE_NAME); //$NON-NLS-1$ //$NON-NLS-2$ 
                }
                resourceBundle = null;
            }
        return resourceBundle;
    }

}
