package com.ibm.collaboration.realtime.rtc.core.strings;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for messages that go in RtcCore logs.
 */
public final class LogMessages extends NLS {

    private static final String BUNDLE_NAME= "com.ibm.collaboration.realtime.rtc.core.strings.logmessages"; //$NON-NLS-1$

    /**
     * Filled from the logmessages properties file by the static initializer. It is bound with
     * depType, group and qualifier as {0} to {2}.
     */
    public static String EclipseRtcLoader_2;

    static {
        // Initialize resource bundle.
        NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
    }

    /** Private constructor. */
    private LogMessages() {}
}
