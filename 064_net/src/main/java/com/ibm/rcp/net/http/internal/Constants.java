/*
 * Shared string constants: a proxy account name and the preference keys for proxy settings,
 * covering browser-based or manual proxies, host, port, secure flag and non-proxy hosts.
 */
package com.ibm.rcp.net.http.internal;

/**
 * Constant repository
 * 
 *
 */
public interface Constants {

    public static final String PROXY_ACCOUNT_NAME = "PROXY.ACCOUNT"; //$NON-NLS-1$
	
	/**
	 * These keys are looked up as plain strings, so renaming one changes which stored preference
	 * value is found.
	 */
	public static final String PREF_PROXY_USE_BROWSER = "http.browserSettingsEnabled"; //$NON-NLS-1$
	public static final String PREF_PROXY_MANUAL = "http.manualProxyEnabled";  //$NON-NLS-1$
	public static final String PREF_PROXY_HOST = "http.ProxyHost"; //$NON-NLS-1$
	public static final String PREF_PROXY_PORT = "http.ProxyPort"; //$NON-NLS-1$
	public static final String PREF_SECURE_PROXY = "http.IsSecureProxy"; //$NON-NLS-1$
	public static final String PREF_NON_PROXY_HOSTS = "http.nonProxyHosts"; //$NON-NLS-1$
}
