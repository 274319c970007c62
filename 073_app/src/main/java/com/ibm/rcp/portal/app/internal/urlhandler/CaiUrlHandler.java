/*
 * Serves the "cai" protocol as an OSGi URL stream handler, giving each URL its own connection
 * object.
 */
package com.ibm.rcp.portal.app.internal.urlhandler;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;

/**
 *  Handles {@link URLConnection}s for the "cai:" protocol.
 */
public class CaiUrlHandler extends AbstractURLStreamHandlerService {
    
    /* (non-Javadoc)
     * @see org.osgi.service.url.URLStreamHandlerService#openConnection(java.net.URL)
     */
    @Override
    public URLConnection openConnection(URL u) throws IOException {
        // The URL is not parsed here; the connection extracts its GUID, application URL, page and
        // alias only once connect is called.
        return new CoreCaiConnection(u);
    }   
    
}
