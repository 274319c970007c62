package com.ibm.domino.internal.protocol.osginsf;

import com.ibm.domino.http.bootstrap.ResourceHandler;
import com.ibm.domino.http.bootstrap.osgi.RCPConfiguration;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.text.MessageFormat;

/**
 * Handler for URLs in the osginsf protocol
 * 
 */
public class Handler extends URLStreamHandler {
	/**
	 * Only URLs registered with RCPConfiguration can be opened. Any other URL fails before a
	 * connection object is created.
	 */
	protected URLConnection openConnection(URL u) throws IOException {
		// Only open the connection if the url has been registered.
		if (RCPConfiguration.isDynamicBundleUrlRegisterd(u) == false) {
			throw new IOException(MessageFormat.format(
					ResourceHandler.getString("Handler." + "AccessdeniedURL0" + "hasnotbeenregiste"), u));
		}
		
		return new OSGiNSFUrlConnection(u);
	}
}
