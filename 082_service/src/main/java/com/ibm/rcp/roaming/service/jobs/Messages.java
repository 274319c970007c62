package com.ibm.rcp.roaming.service.jobs;

import org.eclipse.osgi.util.NLS;

/**
 * Messages class to find NLS related property strings
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle. When the class loads, each public static String below is
	 * filled from the key with the same name.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.roaming.service.jobs.jobs"; //$NON-NLS-1$

	public static String str_startup_begin_task;
	public static String str_shutdown_begin_task;
	public static String str_shutdown_no_repl_begin_task;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
