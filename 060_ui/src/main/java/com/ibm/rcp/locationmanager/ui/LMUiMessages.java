/*
 * Holds the location manager UI's localized strings; the static initializer has NLS fill each
 * public static String field from the Messages bundle.
 */
package com.ibm.rcp.locationmanager.ui;

import org.eclipse.osgi.util.NLS;

public class LMUiMessages extends NLS {
    
    private static final String BUNDLE_NAME = "com.ibm.rcp.locationmanager.ui.Messages";//$NON-NLS-1$
    
    public static String str_client_statusbar_text_noConnection;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, LMUiMessages.class);
    }
}
