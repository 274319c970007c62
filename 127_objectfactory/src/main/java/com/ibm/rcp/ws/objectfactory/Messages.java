/*
 * Loads the localized CWPWS message strings from the messages bundle into these static fields when
 * the class initializes; other classes format them with NLS.bind.
 */
package com.ibm.rcp.ws.objectfactory;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    public static final String BUNDLE_NAME = "com.ibm.rcp.ws.objectfactory.messages";
    public static final String PLUGIN_ID   = "com.ibm.rcp.ws.objectfactory";
    
    public static String CWPWS1000;
    public static String CWPWS1001;
    public static String CWPWS1002;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
