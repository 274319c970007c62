/*
 * Returns a new xspnsf Handler when the URL machinery asks for that protocol. For any other
 * protocol it returns null, leaving that protocol to other handlers.
 */
package sun.net.www.protocol.xspnsf;

import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

/**
 * Provides the stream handler for the xspnsf protocol.
 */
public class XSPNSFProtocolHandlerProvider extends URLStreamHandlerProvider {
	public XSPNSFProtocolHandlerProvider() {
		super();
	}

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		if( "xspnsf".equals( protocol ) ) {
			return new Handler();
		}
		
		return null;
	}

}
