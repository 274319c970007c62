/*
 * Exposes localized job names and labels as static strings that NLS fills from the jobmessages
 * bundle when the class loads.
 */
package com.ibm.rcp.portal.app.ui.internal.utils;

import org.eclipse.osgi.util.NLS;

public class JobMessages extends NLS {
    /**
     * Base name resolved in this package, with the locale variant chosen by NLS.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.portal.app.ui.internal.utils.jobmessages";

    public static String PortalCaiUIPlugin_cai_ui_init_job_name;

    public static String PortalCaiUIPlugin_cai_ui_addcatalogentry_job_name;

    public static String str_caiuiplugin_loading_composite_applications;

    public static String str_label_portal_catalog;

    static {
        // initialise the message resources
        NLS.initializeMessages(BUNDLE_NAME, JobMessages.class);
    }
}
