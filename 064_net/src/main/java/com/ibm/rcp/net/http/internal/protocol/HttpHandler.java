/*
 * HTTP handler that opens connections through the JDK's built-in http protocol handler. When no
 * proxy is given, or a bypassed call gives NO_PROXY, it asks the default ProxySelector which proxy
 * to use.
 */
package com.ibm.rcp.net.http.internal.protocol;

import com.ibm.rcp.internal.security.auth.ConnectionBypass;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class HttpHandler extends BaseHandler {

	private static final String CLASS_NAME = HttpHandler.class.getName();

	private static Logger _logger = Logger.getLogger(HttpHandler.class
			.getPackage().getName());

	public int getDefaultPort() {
		return 80;
	}

	protected URLConnection createURLConnection(URL url, Proxy proxy)
			throws IOException {
		return new HttpURLConnection(url, proxy);
	}

	protected URLConnection createDefaultURLConnection(URL url, Proxy proxy)
    throws IOException {
  	int port = url.getPort();
	  if (port == -1)
	  {
	    port = url.getDefaultPort();
	  }
	  ProxySelector ps = ProxySelector.getDefault();
	  ConnectionBypass.get();
	  try
	  {
		  // A bypassed connection that passes NO_PROXY still goes through the ProxySelector, so
		  // the system proxy settings decide the route.
		  if (proxy == null || (ConnectionBypass.get() && proxy.equals(Proxy.NO_PROXY) )) {
			  URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), port, url.getPath(), url.getQuery(), "");
			  List<Proxy> proxies = ps.select(uri);
			  // Only the first proxy the selector offers is used, and there is no fallback to the
			  // others.
			  proxy = proxies.get(0);
		  }
	    // The JDK http handler is loaded by class name so that this URL is not routed back through
	    // this OSGi handler.
	    URL proxyURL = new URL(null, url.toString(), (URLStreamHandler)Class.forName("sun.net.www.protocol.http.Handler").newInstance());
	    return proxyURL.openConnection(proxy);
	  }
	  catch(URISyntaxException ex)
	  {
		  _logger.logp(Level.SEVERE, CLASS_NAME, "createDefaultURLConnection",
					NLS.bind(Messages.err_conn_failed, url), ex);
	    IOException newException = new IOException(ex.getLocalizedMessage());
	    newException.initCause(ex);
	    throw newException;
	  }
	  catch (Throwable t)
	  {
		  _logger.logp(Level.SEVERE, CLASS_NAME, "createDefaultURLConnection",
					NLS.bind(Messages.err_conn_failed, url), t);
	    IOException newException = new IOException(t.getLocalizedMessage());
	    newException.initCause(t);
	    throw newException;
	  }
  }
	

}
