/*
 * Looks up dltj message texts by key in one resource bundle loaded at class initialization, so a
 * missing bundle fails class loading.
 */
package com.ibm.dltj;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the dictionary and linguistic tools, read from com/ibm/dltj/messages.properties.
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.dltj.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( BUNDLE_NAME );

    private Messages() {
        super();
    }

    public static String getString( String key ) {
        try {
            return RESOURCE_BUNDLE.getString( key );
        } catch( MissingResourceException e ) {
            // A key absent from the bundle, such as "x.y", comes back as "!x.y!" instead of
            // throwing.
            return '!' + key + '!';
        }
    }
}
