/*
 * Picks the proxy list for each URI: the browser/OS settings win when enabled, the manual
 * preferences are the fallback, and anything else connects directly. Both config singletons are
 * fetched when this class loads, so their preference reads run before the first select.
 */
package com.ibm.rcp.net.http.internal.proxy;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlatformProxySelector extends ProxySelector {

	private static final String CLASS_NAME = PlatformProxySelector.class.getName();

	private static Logger _logger = Logger.getLogger(PlatformProxySelector.class.getPackage().getName());

	private static BrowserProxyConfig browserProxyConfig = BrowserProxyConfig.getBrowserProxyConfig();

	private static ManualProxyConfig manualProxyConfig = ManualProxyConfig.getManualProxyConfig();

	/**
	 * Does nothing, so failures seen here never reach BrowserProxyConfig.connectionFailed and are
	 * not skipped later.
	 */
	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

	}

	@Override
	public List<Proxy> select(URI uri) {
		List<Proxy> platformProxyList = new ArrayList<Proxy>();
		if (browserProxyConfig.isProxyEnabled() && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equals("https"))) {//$NON-NLS-1$ //$NON-NLS-2$
			// The browser list is returned as built, without the empty-list fallback used in the
			// manual branch.
			platformProxyList = browserProxyConfig.getProxyDataForURI(uri);
			_logger.logp(Level.FINEST, CLASS_NAME, "select", new StringBuilder("Using proxy ").append(platformProxyList.toString()).append(" for URI ").append(uri.toString()).toString()); //$NON-NLS-1$
		} else if (manualProxyConfig.isProxyEnabled() && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equals("https"))) {//$NON-NLS-1$ //$NON-NLS-2$
			// If the browser settings are not enabled, ask the Manual Config
			platformProxyList = manualProxyConfig.getProxyDataForURI(uri);
			// Manual config returns an empty list when it is enabled but no proxy host is set.
			// Adding NO_PROXY keeps at least one entry, as ProxySelector callers expect.
			if (platformProxyList.isEmpty()) {
				platformProxyList = new ArrayList<Proxy>();
				platformProxyList.add(Proxy.NO_PROXY);
			}
			_logger.logp(Level.FINEST, CLASS_NAME, "select", new StringBuilder("Using proxy ").append(platformProxyList.toString()).append(" for URI ").append(uri.toString()).toString()); //$NON-NLS-1$
		} else {
			// Used for non-http(s) schemes or when neither config is enabled.
			platformProxyList.add(Proxy.NO_PROXY);
			_logger.logp(Level.FINEST, CLASS_NAME, "select", new StringBuilder("No proxy in use for URI ").append(uri.toString()).toString()); //$NON-NLS-1$
		}
		return platformProxyList;
	}

}
