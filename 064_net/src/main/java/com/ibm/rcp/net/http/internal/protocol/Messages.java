/*
 * Holds localized strings as public static fields, which NLS fills from the resource bundle named
 * by BUNDLE_NAME when the class is loaded. Each field name must match a key in the bundle. The
 * connection wrapper reads some of these fields as log messages and others as templates for
 * NLS.bind; for example, info_disable_detector is bound with the URL.
 */
package com.ibm.rcp.net.http.internal.protocol;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * NLS resolves this base name to properties files under the package path, with locale variants
     * chosen at load time.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.net.http.internal.protocol.http"; //$NON-NLS-1$

	/**
	 * Used as the log message when connect wraps a failure in an IOException.
	 */
	public static String error_exception_caught;
	
	public static String error_exception_account;
	
	public static String error_proxyaccount;
	
	public static String err_conn_failed;

	public static String error_cancel_login;
	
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
	 * Logged at INFO with the exception message as its parameter when the body stream cannot be
	 * opened during detection.
	 */
	public static String info_no_input_steam;
	public static String info_detector_error;
	/**
	 * Bound with the URL to form the message of the IOException thrown when auto relogin is
	 * disabled.
	 */
	public static String info_disable_detector;
	
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor means the class is never instantiated, and its fields are read only
     * statically.
     */
    private Messages() {
    }
}
