package com.ibm.rcp.feedreader.eclipse.ui.prefs;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the feed preference page, from prefmessages.properties in this package.
 */
public class PrefMessages extends NLS
{
    private static final String BUNDLE_NAME = PrefMessages.class.getPackage().getName() + ".prefmessages"; //$NON-NLS-1$

    public static String default_pref_page_message;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, PrefMessages.class);
    }

    private PrefMessages()
    {
    }
}
