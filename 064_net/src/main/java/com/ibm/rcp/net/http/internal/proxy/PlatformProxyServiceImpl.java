/*
 * Serves URL-based proxy lookups from the same two configs through one lazily created shared
 * instance. Browser settings take precedence over manual ones.
 */
package com.ibm.rcp.net.http.internal.proxy;

import com.ibm.rcp.net.http.proxy.PlatformProxyData;
import com.ibm.rcp.net.http.proxy.PlatformProxyService;

import java.net.URL;

public class PlatformProxyServiceImpl implements PlatformProxyService {

	private static PlatformProxyService PlatformProxyManager = null;

	private static BrowserProxyConfig browserProxyConfig = BrowserProxyConfig.getBrowserProxyConfig();

	private static ManualProxyConfig manualProxyConfig = ManualProxyConfig.getManualProxyConfig();

	public synchronized static PlatformProxyService getPlatformProxyService() {
		if (PlatformProxyManager == null) {
			PlatformProxyManager = new PlatformProxyServiceImpl();
		}

		return PlatformProxyManager;
	}

	public boolean isProxyEnabled() {
		if (browserProxyConfig.isProxyEnabled() || manualProxyConfig.isProxyEnabled()) {
			return true;
		}
		return false;
	}

	public PlatformProxyData getProxyDataForURL(URL url) {
		PlatformProxyData data = null;
		// Gives null when neither config is enabled, so callers must check for it.
		if (browserProxyConfig.isProxyEnabled()) {
			data = browserProxyConfig.getProxyDataForURL(url);
		} else if (manualProxyConfig.isProxyEnabled()) {
			data = manualProxyConfig.getProxyDataForURL(url);
		}
		return data;
	}

	public void connectionFailed(String proxy) {
		// Only the browser config tracks failed proxies, skipping each for 30 minutes by default.
		browserProxyConfig.connectionFailed(proxy);

	}

}
