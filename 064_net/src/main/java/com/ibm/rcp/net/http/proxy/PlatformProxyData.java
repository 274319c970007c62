package com.ibm.rcp.net.http.proxy;

/**
 * How to reach a URL: directly (type "DIRECT") or through a proxy (type "PROXY").
 */
public interface PlatformProxyData {

	/**
	 * @return "DIRECT", "PROXY", or null when no proxy settings are in use
	 */
	public String getType();

	public String getProxyHost();

	public int getProxyPort();

	/**
	 * @return true if the proxy needs the user id and password
	 */
	public boolean isSecureProxy();

	public String getUserId();

	public String getPassword();
}
