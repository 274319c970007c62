/*
 * Holds the daemon package's localized message texts. At class load, the static initializer has
 * NLS assign each public static String field from the bundle named by BUNDLE_NAME, matching
 * property keys to field names. Renaming a field therefore requires renaming its key in the
 * bundle.
 */
package com.ibm.rcp.core.internal.daemon;

import org.eclipse.osgi.util.NLS;

public class Messages
	extends NLS {
	/**
	 * Base name of the properties bundle NLS loads. It resolves to messages.properties and its
	 * locale variants in this package.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.core.internal.daemon.messages"; //$NON-NLS-1$

	public static String warn_stacktrace;
	public static String warn_using_des;
	public static String warn_socketexception;
	public static String warn_setLocale_io_exception;
	public static String warn_setBidi_io_exception;
	public static String warn_daemon_failed;
	public static String warn_daemon_notfound;
	public static String warn_getProp_io_exception;
	public static String warn_getProp_security_exception;
	public static String warn_getProp_close_exception;
	
	public static String err_daemon_command_execution;
	public static String err_daemon_socket_exception;
	public static String err_no_suitable_algorithm;
	public static String err_daemon_svrsocket_exception;
	public static String err_daemon_startup_failed;

	public static String err_daemon_command_execution_greedy;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
