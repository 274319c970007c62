package com.ibm.rcp.net.protocol.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * HTTP protocol handler
 */
public class HttpHandler extends BaseHandler {
	private static final String CLASS_NAME = HttpHandler.class.getName();
	private static Logger _logger = Logger.getLogger(HttpHandler.class.getPackage().getName());
	/**
	 * @see com.ibm.rcp.net.protocol.http.BaseHandler#getDefaultPort()
	 */
	public int getDefaultPort()
	{
		return 80;
	}

	/** 
	 * @see com.ibm.rcp.net.protocol.http.BaseHandler#createURLConnection(java.net.URL, java.net.Proxy)
	 */
	protected URLConnection createURLConnection(URL iUrl, Proxy iProxy) throws IOException
	{
		return new HttpURLConnection(iUrl, iProxy);
	}

	/** 
	 * Opens a plain JRE HTTP connection, selecting a proxy from the default
	 * <code>ProxySelector</code> when none is given.
	 * @see com.ibm.rcp.net.protocol.http.BaseHandler#createDefaultURLConnection(java.net.URL, java.net.Proxy)
	 */
	protected URLConnection createDefaultURLConnection(URL iUrl,Proxy iProxy) throws IOException
	{
	    int port;
	    
	    port = iUrl.getPort();
	    // -1 means the URL names no port. The handler's default is used instead, for example 80
	    // for a plain http URL.
	    if (port == -1)
	    {
	    	port = iUrl.getDefaultPort();
	    }

	    ProxySelector proxySelector = ProxySelector.getDefault();
	    Proxy proxy = null;
	    try
	    {
	    	if (iProxy == null)
	    	{
	    		URI uri = new URI(iUrl.getProtocol(), iUrl.getUserInfo(), iUrl.getHost(), port,iUrl.getPath(), iUrl.getQuery(), "");
	    		// Only the selector's first choice is used. Any further proxies it lists are
	    		// ignored.
	    		proxy = proxySelector.select(uri).get(0);
	    	}
	    	else
	    		proxy = iProxy;
			// Built directly from the JRE's internal class, so no URLStreamHandler lookup takes
			// part. java.base does not export its package, so the class is reached by name.
			return (URLConnection) Class.forName("sun.net.www.protocol.http.HttpURLConnection").getConstructor(URL.class, Proxy.class).newInstance(iUrl, proxy); //$NON-NLS-1$
		} catch (URISyntaxException | ReflectiveOperationException e)
		{
			_logger.logp(Level.SEVERE,CLASS_NAME, "createDefaultURLConnection", NLS.bind(Messages.err_conn_failed, iUrl), e);
    		IOException io = new IOException(e.getLocalizedMessage());
			io.initCause(e);
			throw io;
		}
	}

}
