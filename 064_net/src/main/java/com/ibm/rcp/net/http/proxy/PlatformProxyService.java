package com.ibm.rcp.net.http.proxy;

import java.net.URL;

/**
 * The proxy settings of the platform (browser or manual settings).
 */
public interface PlatformProxyService {

	/**
	 * @return true if the browser or the manual proxy settings are in use
	 */
	public boolean isProxyEnabled();

	/**
	 * @return how to reach the URL, or null when no proxy settings are in use
	 */
	public PlatformProxyData getProxyDataForURL(URL url);
}
