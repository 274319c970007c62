/*
 * Holds localized strings that NLS loads from the messages bundle, matching each public static
 * field name to a key.
 */
package com.ibm.rcp.core.internal.pd.manager;

import org.eclipse.osgi.util.NLS;

/**
 * Strings to load from NLS files.
 *
 */
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.ibm.rcp.core.internal.pd.manager.messages"; //$NON-NLS-1$

    public static String PDManagerJob;
    
    public static String CWPLR1001I;
    
    public static String CWPLR1002W;
    
    public static String CWPLR1003W;

    static {
        // Runs once at class load, so every field is set before callers read it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }


}
