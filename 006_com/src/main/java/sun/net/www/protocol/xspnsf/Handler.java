/*
 * Passes the opening of xspnsf URLs to the handler stored in xspnsfHandler. Every open fails with
 * an IOException until some other code assigns that field.
 */
package sun.net.www.protocol.xspnsf;

import com.ibm.domino.http.bootstrap.ResourceHandler;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler for URLs in the xspnsf protocol
 * 
 */
public class Handler extends URLStreamHandler {
	
	public static interface XSPNSFHandler {
		URLConnection openConnection(URL u) throws IOException;
	}
	
	/**
	 * This field is shared across the whole JVM and is set from outside this class.
	 */
	public static XSPNSFHandler xspnsfHandler;
	
	protected URLConnection openConnection(URL u) throws IOException {
		if( xspnsfHandler == null ) {
			throw new IOException(ResourceHandler.getString("Handler.XSPNSFProtocolhasntbeeninitialize")); 
		}
		return xspnsfHandler.openConnection(u);
	}
}
