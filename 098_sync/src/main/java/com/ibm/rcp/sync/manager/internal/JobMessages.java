/*
 * Localized sync job name strings, filled by NLS when the class loads, each key in the jobmessages
 * properties file matching the field of the same name.
 */
package com.ibm.rcp.sync.manager.internal;

import org.eclipse.osgi.util.NLS;

public class JobMessages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.rcp.sync.manager.internal.jobmessages"; //$NON-NLS-1$
    
    public static String AutoSyncFilterNameText;
    public static String AutoSyncHighJobText;
    public static String AutoSyncNormalJobText;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, JobMessages.class);
    }
}
