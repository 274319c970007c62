/*
 * Holds the bundle identifier used to scope preference lookups.
 */
package com.ibm.collaboration.realtime.rtc.core;

public class CorePlugin {

    public static final String BUNDLE_ID = "com.ibm.collaboration.realtime.rtc.core"; //$NON-NLS-1$
}
