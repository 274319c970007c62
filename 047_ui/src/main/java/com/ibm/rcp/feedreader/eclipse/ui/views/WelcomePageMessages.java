package com.ibm.rcp.feedreader.eclipse.ui.views;

import org.eclipse.osgi.util.NLS;

/**
 * Message access utility.
 * NLS message files are externalized from the code and accessible using the generated {@link WelcomePageMessages} class.
 * 
 */
public class WelcomePageMessages 
{    
    /**
     * Package name where the bundle exists
     */
    private final static String BUNDLE_PACKAGE = WelcomePageMessages.class.getPackage().getName() + "."; //$NON-NLS-1$
        
    /**
     * Message bundle filename
     */
    private final static String BUNDLE_FILENAME = "welcomepagemessages"; //$NON-NLS-1$
    
    /**
     * Full path of the message bundle
     */
    private final static String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;
    
    // Welcome page 
    public static String msg_welcome_page_paragraph_1; 
    public static String msg_welcome_page_paragraph_2;  
    public static String msg_welcome_page_header1;  	
    public static String msg_welcome_page_header2;  	
    public static String msg_welcome_page_link;
    public static String msg_welcome_page_link_url;
    public static String msg_welcome_page_link_anchor_start;
    public static String msg_welcome_page_link_anchor_end;	    
    /**
     * Its length, times its count, enters every style range offset in WelcomePage.
     */
    public static String msg_welcome_page_newline;


    static
    { 
        // Fills each public static field from the welcomepagemessages bundle in this package,
        // matching field name to key. A key missing from the bundle leaves a placeholder text
        // rather than the intended message.
        NLS.initializeMessages(BUNDLE_NAME, WelcomePageMessages.class);
    }

}
