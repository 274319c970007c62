package com.ibm.rcp.toolbox.internal.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;

/**
 * Handler for url's built around widget id's.
 * 
 * <p>The host of the url is taken as the widget id.
 * 
 */
public class WidgetImageURLHandler extends AbstractURLStreamHandlerService {

	/**
	 * Each URL gets a new connection. Nothing is opened until connect or getInputStream is called.
	 */
	public URLConnection openConnection(URL url) throws IOException {
		return new WidgetImageConnection(url);
	}
}
