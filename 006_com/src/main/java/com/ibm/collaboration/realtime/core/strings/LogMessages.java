package com.ibm.collaboration.realtime.core.strings;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for messages that go in the logs of the realtime core.
 */
public final class LogMessages extends NLS {

    private static final String BUNDLE_NAME= "com.ibm.collaboration.realtime.core.strings.logmessages"; //$NON-NLS-1$

    public static String NetUtils_1;
    public static String NetUtils_2;

    static {
        NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
    }

    private LogMessages() {}
}
