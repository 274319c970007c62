/*
 * Holds localized strings as public static fields; the static block has NLS fill each field from
 * the bundle named below, matching keys to field names, when the class is first loaded.
 */
package com.ibm.rcp.composite.container.browser.internal;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
    /**
     * Base name of the properties bundle; its keys must match the field names declared here.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.composite.container.browser.internal.messages";//$NON-NLS-1$
    
    public static String key_lmiUrl;
    public static String key_lmiUri;
	public static String key_lmiLocalName;
    public static String key_lmiTitle;
    public static String key_lmiMeta;
    public static String key_setUrlAction;
    public static String key_MalformedURL;
    public static String key_InvalidContextRoot;
    public static String key_toggleSelection;
    
    /** Error messages */
    public static String key_CustomCertificateDialogsNotSupportedOnIE;
    public static String key_CustomAlertDialogsNotSupportedOnIE;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
