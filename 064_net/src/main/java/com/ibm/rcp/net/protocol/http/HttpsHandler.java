/*
 * Creates HTTPS connections for the URL stream handler service. createURLConnection wraps the URL
 * and proxy in this package's HttpsURLConnection. createDefaultURLConnection opens a connection
 * through the JVM's own HTTPS handler, taking the proxy from the default ProxySelector when none
 * is passed.
 */
package com.ibm.rcp.net.protocol.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * HTTPS protocol handler
 */
public class HttpsHandler extends BaseHandler
{
	private static final String CLASS_NAME = HttpsHandler.class.getName();
	private static Logger _logger = Logger.getLogger(HttpsHandler.class.getPackage().getName());

	/**
	 * @see com.ibm.rcp.net.protocol.http.BaseHandler#getDefaultPort()
	 */
	public int getDefaultPort()
	{
		return 443;
	}

	/** 
	 * @see com.ibm.rcp.net.protocol.http.BaseHandler#createURLConnection(java.net.URL, java.net.Proxy)
	 */
	protected URLConnection createURLConnection(URL iUrl, Proxy iProxy) throws IOException
	{
	    return new HttpsURLConnection(iUrl, iProxy);
	}

	/**
	 * @see com.ibm.rcp.net.protocol.http.BaseHandler#createDefaultURLConnection(java.net.URL, java.net.Proxy)
	 */
	protected URLConnection createDefaultURLConnection(URL iUrl,Proxy iProxy) throws IOException
	{
		Proxy proxy = null;
		  
		ProxySelector proxySelector = ProxySelector.getDefault();
		try
		{
	    	if (iProxy == null)
	    	{
	    		// The port is passed unchanged, so it is -1 when the URL names none, and the URI
	    		// then treats the port as undefined.
	    		URI uri = new URI(iUrl.getProtocol(), iUrl.getUserInfo(), iUrl.getHost(), iUrl.getPort(), iUrl.getPath(), iUrl.getQuery(), "");
				// The selector's list has at least one entry, and a direct connection appears as
				// Proxy.NO_PROXY, so the first entry always exists.
				proxy = proxySelector.select(uri).get(0);
	    	}
	    	else
	    		proxy = iProxy;
			
			// Pick the IBM or the Sun HTTPS handler depending on the JVM vendor.
			URLConnection connection;
			if (System.getProperty("java.vendor").toLowerCase().indexOf("ibm")!=-1) //$NON-NLS-1$
		  	{
				// Passing the handler to the URL constructor skips the registered handler lookup,
				// so the call cannot come back into this class.
				connection =  (new URL(null, iUrl.toString(),(URLStreamHandler)Class.forName("com.ibm.net.ssl.www2.protocol.https.Handler").newInstance())).openConnection(proxy);
		  	}
		  	else 
		  	{
		  		connection =  (new URL(null, iUrl.toString(), (URLStreamHandler)Class.forName("sun.net.www.protocol.https.Handler").newInstance())).openConnection(proxy);
		  	}
			return connection;
		}
		catch (IOException io) {
			// An IOException is rethrown unchanged. Any other Throwable, including a failure to
			// load the handler class, is logged and wrapped in an IOException.
			throw io;
		} 
		catch (Throwable t)
		{
			_logger.logp(Level.SEVERE, CLASS_NAME,"createDefaultURLConnection",NLS.bind(Messages.err_conn_failed, iUrl),t);
			IOException io = new IOException(t.getLocalizedMessage());
	    	io.initCause(t);
    		throw io;
		}
	}

}
