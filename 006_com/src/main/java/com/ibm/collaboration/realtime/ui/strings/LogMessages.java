package com.ibm.collaboration.realtime.ui.strings;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for messages that go in the logs of the realtime user interface.
 */
public final class LogMessages extends NLS {

    private static final String BUNDLE_NAME= "com.ibm.collaboration.realtime.ui.strings.logmessages"; //$NON-NLS-1$

    public static String err_WindowUtils_6;
    public static String warn_ExplorerWindow_error;
    public static String warn_ImageCache_26;
    public static String warn_ImageCache_28;
    public static String warn_ImageCache_31;
    public static String warn_ImageCache_38;
    public static String warn_ImageCache_42;

    static {
        NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
    }

    private LogMessages() {}
}
