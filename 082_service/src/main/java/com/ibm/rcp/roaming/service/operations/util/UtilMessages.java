package com.ibm.rcp.roaming.service.operations.util;

import org.eclipse.osgi.util.NLS;

/**
 * 
 * This class extends NLS and provides externalization for strings in the util package.
 */
public class UtilMessages extends NLS {

	/**
	 * NLS loads util.properties from this package and fills each public static String field whose
	 * name matches a key.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.roaming.service.operations.util.util";  //$NON-NLS-1$
	
	/**
	 * Field names must match the bundle keys exactly; a renamed field is left without its text.
	 */
	public static String warning_nothing_to_zip;
	public static String error_unzip_failed;
	public static String error_unpack_failed;
	public static String error_remote_no_env;
	public static String error_cant_access_server;
	public static String error_copy_file;

	static {
		// initialize resource bundle  
		NLS.initializeMessages(BUNDLE_NAME, UtilMessages.class);
	}

	private UtilMessages() {
		// prevent instantiation  
	}

}
