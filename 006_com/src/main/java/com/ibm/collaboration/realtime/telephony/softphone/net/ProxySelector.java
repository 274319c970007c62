package com.ibm.collaboration.realtime.telephony.softphone.net;

import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.util.PACHelper;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a java.net.ProxySelector extension that uses the PAC helper
 * to resolve proxies for a URL.
 * 
 */
public class ProxySelector extends java.net.ProxySelector {

	private static final Logger LOGGER = LoggingUtil.LOGGER;

	private static final String CNAME = ProxySelector.class.getName();

	private static String pacProxyURL = null;

	private static String pacFileURL = null;

	/**
	 * Sets the configuration.
	 */
	public synchronized static void setConfiguration(String pacProxyURL, String pacFileURL) {
		ProxySelector.pacProxyURL = pacProxyURL;
		ProxySelector.pacFileURL = pacFileURL;
	}

	/**
	 * Returns a list of proxies found for a URL, falling back to the default
	 * proxy selector.
	 */
	public static List<Proxy> getProxies(String pacProxyURL, String pacFileURL, String url, String host) {
		List proxies = null;
		// PAC lookup is skipped when url or host is null, for example for a URI without a host. A
		// PAC error is logged and treated like "no result".
		if (url != null && host != null) {
			try { // First try the PAC helper
				Proxy[] array = PACHelper.findProxyForURL(url);
				if (array != null) {
					proxies = new ArrayList<Proxy>();
					for (Proxy proxy : array) {
						proxies.add(proxy);
					}
				}
			} catch (Throwable t) {
				LOGGER.logp(Level.WARNING, CNAME, "getProxies", t.toString(), t);
			}
		}
		if (proxies == null) {
			try { // Fall back to the default selector
				// If this also fails, for example because url is null, the result is a single
				// NO_PROXY entry, so the returned list is never null. That list is fixed-size.
				proxies = java.net.ProxySelector.getDefault().select(new URI(url));
			} catch (Throwable t) {
				LOGGER.logp(Level.WARNING, CNAME, "getProxies", t.toString(), t);
				proxies = Arrays.asList(new Proxy[] { Proxy.NO_PROXY });
			}
		}

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "getProxies", new StringBuffer().append("proxyURL=").append(pacProxyURL).append(" pacURL=").append(
					pacFileURL).append(" url=").append(url).append(" host=").append(host).append(" proxies=").append(proxies).toString());
		}

		return proxies;
	}

	/**
	 * Logs the failure and delegates to the default selector.
	 */
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "connectFailed", new StringBuilder().append("uri=").append(uri).append(" sa=").append(sa).append(
					" ioe=").append(ioe.toString()).toString(), ioe);
		}
		// No state is kept here; failure handling is left entirely to the platform default
		// selector.
		java.net.ProxySelector.getDefault().connectFailed(uri, sa, ioe);
	}

	/**
	 * Selects the proxies for the given URI.
	 */
	public List<Proxy> select(URI uri) {
		List proxies = getProxies(pacProxyURL, pacFileURL, uri.toString(), uri.getHost());
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "select", new StringBuilder().append("uri=").append(uri).append(" proxies=").append(proxies)
					.toString());
		}
		return proxies;
	}
}
