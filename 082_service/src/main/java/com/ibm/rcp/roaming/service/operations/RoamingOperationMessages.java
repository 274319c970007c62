/*
 * Holds localized trace message strings for job stages such as scheduled, running, sleeping and
 * done, filled in once when the class loads from a properties bundle.
 */
package com.ibm.rcp.roaming.service.operations;

import org.eclipse.osgi.util.NLS;

/**
 * Defines the externalized strings used by the operations bundle.
 * 
 */
public class RoamingOperationMessages extends NLS
{

    /**
     * The package name, a trailing dot, then the file name form the bundle base name, so the
     * properties file is looked up beside this class.
     */
    private static final String BUNDLE_PACKAGE = RoamingOperationMessages.class.getPackage().getName()
            + ".";
    private static final String BUNDLE_FILENAME = "operations";
    private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;

    //  FINEST TRACE MESSAGES
    public static String finest_job_about_to_run;
    public static String finest_job_awake;
    public static String finest_job_done;
    public static String finest_job_sleeping;
    public static String finest_job_scheduled;
    public static String finest_job_running;

    static
    {

        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, RoamingOperationMessages.class);
    }

}
