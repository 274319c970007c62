/*
 * Holds translated message texts: when the class loads, NLS fills each public static String field
 * from the bundle entry whose key matches the field name.
 */
package com.ibm.rcp.provisioning.diho;

import org.eclipse.osgi.util.NLS;

/**
 * A class to access resource bundle translations. 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.provisioning.internal.messages.messages"; //$NON-NLS-1$

	private Messages() {
	}

	/**
	 * Each field name must match a bundle key exactly.
	 */
	public static String str_install_handler_error;
	public static String str_install_handler_create_exception;
	public static String str_install_handler_execute_configure_error;
	public static String str_install_handler_execute_unconfigure_error;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
