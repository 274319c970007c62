/*
 * Looks up message text in a resource bundle that is loaded once, when the class is initialized,
 * and can format that text with MessageFormat arguments.
 */
package com.ibm.dltj.tagger.interpreter;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages {
    private static final String BUNDLE_NAME = "com.ibm.dltj.tagger.interpreter.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( BUNDLE_NAME );

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    private Messages() {
        super();
    }

    public static String getString( String key ) {
        try {
            return RESOURCE_BUNDLE.getString( key );
        } catch( MissingResourceException e ) {
            // A missing key returns the key between exclamation marks, for example
            // "!error.factory.unsupported!", instead of throwing.
            return '!' + key + '!';
        }
    }

    public static String getString( String key, Object... arguments ) {
        return MessageFormat.format( getString( key ), arguments );
    }
}
