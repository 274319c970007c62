/*
 * Holds this package's localized message strings. At class load, NLS fills each public static
 * String field from the resource bundle entry whose key matches the field name. Code such as the
 * HTTPS connection wrapper passes these fields to its logger as message patterns, each with an
 * argument.
 */
package com.ibm.rcp.net.protocol.http;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Bundle base name that NLS resolves to a properties file and its locale variants. Changing it
	 * breaks the loading of every message.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.net.protocol.http.http"; //$NON-NLS-1$

	/**
	 * Field names are the bundle keys, so renaming a field without renaming its key leaves that
	 * field without its text.
	 */
	public static String error_exception_caught;
	public static String error_exception_account;
	public static String error_proxyaccount ;
	public static String err_conn_failed; 
	public static String proxy_description;
	public static String proxy_direct_connection;
	public static String proxy_direct_connection_tooltip;
	public static String proxy_browser_configuration;
	public static String proxy_browser_configuration_tooltip;
	public static String proxy_manual_configuration;
	public static String proxy_manual_configuration_tooltip;
	public static String proxy_url;
	public static String proxy_port;
	public static String proxy_no_proxy;
	public static String proxy_no_proxy_tooltip;
	public static String proxy_enable_auth;
	public static String proxy_enable_auth_tooltip;
	public static String proxy_username;
	public static String proxy_password;
	public static String proxy_add_host;
	public static String proxy_edit;
	public static String proxy_remove;
	public static String proxy_no_proxy_title;
	public static String proxy_enter_hosts;
	public static String error_proxy_cannot_be_empty;
	public static String error_cannot_contain_port;
	public static String error_cannot_contain_protocol;				
	public static String error_invalid_port;
	public static String error_invalid_username;
	public static String error_invalid_password;
	public static String error_accounts;
	public static String network_connections_description;
	public static String iwa_group_title;
	public static String proxies_group_title;
	public static String enable_iwa;
	public static String iwa_tooltip;
	public static String account_exists;
	public static String SPNEGO_ENABLED; 
	public static String error_session_timeout_extension; 
	/**
	 * reAuthenticate logs these with one argument: an exception message or the URL.
	 */
	public static String info_no_input_steam;
	public static String info_detector_error;
	public static String info_disable_detector;
	public static String info_required_reauth;
	public static String info_no_account;
	
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps callers from creating instances, since the class only carries
	 * static fields.
	 */
	private Messages() {
	}
}
