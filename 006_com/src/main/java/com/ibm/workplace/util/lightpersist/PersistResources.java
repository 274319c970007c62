package com.ibm.workplace.util.lightpersist;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the light persistence layer.
 */
public class PersistResources {

    private static final String BUNDLE_NAME = "com.ibm.workplace.util.lightpersist.persist"; //$NON-NLS-1$

    private PersistResources() {
    }

    /**
     * @return the text of the key with the arguments put in its {0}, {1}, ... places.
     */
    public static String getString(String key, Object... args) {
        String text;
        try {
            text = ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
