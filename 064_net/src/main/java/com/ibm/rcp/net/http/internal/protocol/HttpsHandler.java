/*
 * Supplies HTTPS connections for the BaseHandler scheme, with 443 as the default port.
 * createURLConnection returns an HttpsURLConnection. createDefaultURLConnection instead picks a
 * proxy and opens the connection through the runtime's built-in https handler, loaded by class
 * name.
 */
package com.ibm.rcp.net.http.internal.protocol;

import com.ibm.rcp.internal.security.auth.ConnectionBypass;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * HTTPS protocol handler that check if session is still valid otherwise relogin.
 */
public class HttpsHandler extends BaseHandler {

	private static final String CLASS_NAME = HttpsHandler.class.getName();
	private static Logger _logger = Logger.getLogger(HttpsHandler.class.getPackage().getName());

	@Override
	public int getDefaultPort() {
		return 443;
	}

	@Override
	protected java.net.URLConnection createURLConnection(URL u, Proxy p) throws IOException {
		return new HttpsURLConnection(u, p);
	}

	@Override
	protected java.net.URLConnection createDefaultURLConnection(URL u, Proxy p) throws IOException {
		URLConnection urlConnection;

		// protocol handler is not initialised via property, directly load
		// from
		// sun !
		ProxySelector proxySelector = ProxySelector.getDefault();
		java.net.URL protocolHandlerURL;
		try {
			Proxy proxy;
			// No proxy given (or bypass requested): ask the default selector.
			if (p == null || ( ConnectionBypass.get() && p.equals(Proxy.NO_PROXY))) {
				URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(),
						u.getPath(), u.getQuery(), "");
				List<Proxy> proxies = proxySelector.select(uri);
				proxy = proxies.get(0);
			} else {
				proxy = p;
			}
			// The handler is loaded by name, so a runtime without that class fails here and ends
			// in the Throwable branch.
			protocolHandlerURL = new java.net.URL(null, u.toString(), (java.net.URLStreamHandler)Class.forName("sun.net.www.protocol.https.Handler").newInstance()); //$NON-NLS-1$
			urlConnection = protocolHandlerURL.openConnection(proxy);
		} catch (IOException e) {
			// IOExceptions pass through unchanged; any other failure is logged at SEVERE and
			// rethrown as an IOException with the cause attached.
			throw e;
		} catch (Throwable ex) {
			_logger.logp(Level.SEVERE, CLASS_NAME, "createDefaultURLConnection", NLS.bind(Messages.err_conn_failed, u), ex); //$NON-NLS-1$
			IOException newEx = new IOException(ex.getLocalizedMessage());
			newEx.initCause(ex);
			throw newEx;
		}
		return urlConnection;
	}
}
