package com.ibm.rcp.security.auth;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides default HttpURLConnection or HttpsURLConnection creation methods.
 * 
 * @see java.net.HttpURLConnection
 * @see javax.net.ssl.HttpsURLConnection
 * 
 */
public class URLConnectionUtil {

	/**
	 * Constructor. Not to be instantiated.
	 */
	private URLConnectionUtil() {
	}

	private static final String CLASS_NAME = URLConnectionUtil.class.getName();

	private static final Logger logger = Logger.getLogger(URLConnectionUtil.class.getPackage().getName());

	/**
	 * Both timeouts are in milliseconds: 60 * 1000 = 60000 ms, one minute, set on every connection
	 * this class returns.
	 */
	private static int connectionTimeout = 60 * 1000;

	private static int socketTimeout = 60 * 1000;

	/**
	 * Filled in by getStreamHandler() on the first https request and then reused. Without a lock,
	 * two threads may both load it, which only repeats the lookup.
	 */
	private static Class streamHandlerClass = null;

	/**
	 * Creates a URLConnection to talk to the URL as specified using the configured {@link ProxySelector}.
	 * 
	 * @param url
	 *            The {@link URL} to which the connection will be created.
	 * @return URLConnection The created URLConnection, or null if it could not be created.
	 * @throws IOException
	 *             If it is unable to create a connection.
	 */
	public static URLConnection openDefaultConnection(URL url) throws IOException {
		// Stays null when the protocol is neither http nor https, or when creation fails, so
		// callers must check for null.
		URLConnection connection = null;

		// make sure the base URL ends with a '/' so that the URI
		// appended by external code will be processed correctly
		if (url.getPath().equals("")) //$NON-NLS-1$
		{
			try {
				// If the rebuilt URL is malformed, the original URL is kept and the problem is
				// only logged.
				url = new URL(url.toString() + "/"); //$NON-NLS-1$
			} catch (MalformedURLException malformedUrl) {
				logger.logp(Level.FINE, CLASS_NAME, "openDefaultConnection", //$NON-NLS-1$
						"An exception occurred updating the URL", malformedUrl); //$NON-NLS-1$
			}
		}

		// A URL with no explicit port reports -1. The scheme default, 80 for http or 443 for
		// https, is used instead so that the URI given to the ProxySelector carries a real port.
		int port = url.getPort();
		if (port == -1) {
			port = url.getDefaultPort();
		}

		ProxySelector proxySelector = ProxySelector.getDefault();
		Proxy proxy = null;

		try {
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), port, url.getPath(), url
				.getQuery(), "");
			List selectedProxies = proxySelector.select(uri);
			// Only the first proxy in the list is used. The selector returns at least one entry,
			// and Proxy.NO_PROXY stands for a direct connection.
			proxy = (Proxy) selectedProxies.get(0);
			if (url.getProtocol().equalsIgnoreCase("http")) {
				// The JDK's own protocol handler is named explicitly instead of whatever handler
				// is registered for the scheme in this runtime.
				connection = (new URL(null, url.toString(), (URLStreamHandler)Class.forName(
					"sun.net.www.protocol.http.Handler").newInstance()).openConnection(proxy));
			} else if (url.getProtocol().equalsIgnoreCase("https")) {
				connection = (new URL(null, url.toString(), (URLStreamHandler)getStreamHandler().newInstance()))
					.openConnection(proxy);
			}
		} catch (Throwable e) {
			// Every failure, including a missing handler class, is logged at FINE only and leaves
			// the connection null.
			logger.logp(Level.FINE, CLASS_NAME, "openDefaultConnection", //$NON-NLS-1$
				"An exception occurred creating a URLConnection", e); //$NON-NLS-1$
		}
		if (connection != null) {
			connection.setConnectTimeout(connectionTimeout);
			connection.setReadTimeout(socketTimeout);
		}

		return connection;
	}

	// Lazily loads and caches the https stream handler class
	private static Class getStreamHandler() throws Exception {
		if (streamHandlerClass == null) {
			streamHandlerClass = Class.forName("sun.net.www.protocol.https.Handler");
		}
		return streamHandlerClass;
	}
}
