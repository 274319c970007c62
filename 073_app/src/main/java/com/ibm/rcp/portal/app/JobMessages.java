/*
 * Holds job-related display strings as public static fields that the static initializer fills from
 * the jobmessages bundle the first time the class is used. Callers read the fields directly; there
 * is no lookup method.
 */
package com.ibm.rcp.portal.app;

import org.eclipse.osgi.util.NLS;

/**
 * Container class used to retrieve job related NLS strings.  
 */
public class JobMessages extends NLS {
	
    /**
     * Base name of the properties bundle; NLS picks the variant of that file for the current
     * locale.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.portal.app.jobmessages"; //$NON-NLS-1$

    /**
     * NLS assigns each field the bundle value whose key matches the field name exactly, so a field
     * and its key must be renamed together.
     */
    public static String str_caiplugin_backgroundCleanup;
    public static String str_caiplugin_cai_initialization_job;
    public static String str_caiplugin_jobs_loading_ui;
    public static String str_caiplugin_loading_my_client_applications;
    public static String str_caiplugin_processcompositeapps;
    public static String str_applicationsyncservice_appsync;
    public static String str_catalogsyncserviceimpl_catalogsync;
    public static String str_catalogsyncserviceimpl_compositeapplication;    
    public static String str_catalogsyncserviceimpl_installedapplications;
    public static String str_catalogsyncserviceimpl_portalcatalog;
    public static String str_catalogsyncserviceimpl_myclient;
    public static String str_caiplugin_jobs_loading_applications;
    public static String str_caiplugin_jobs_loading_applications_status;
    public static String str_requirementshandler_parsing_xml_for_requirements;    
    public static String str_caiplugin_jobs_connecting;
    

    
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, JobMessages.class);
    }
}
