// Stands in for com.ibm.wps.app.internal.util.NormalizeURL of the portal composite-application
// client API, which no registry serves: normal forms of application and catalog URLs, so that
// URLs that name the same resource compare equal as strings.
package com.ibm.wps.app.internal.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;

public class NormalizeURL {

	/**
	 * @return the URL with its protocol and host in lower case and without the protocol's
	 *         default port
	 */
	public static URL getNormalizedURL(URL url) {
		String protocol = url.getProtocol().toLowerCase(Locale.ENGLISH);
		String host = url.getHost() == null ? null : url.getHost().toLowerCase(Locale.ENGLISH);
		int port = url.getPort() == url.getDefaultPort() ? -1 : url.getPort();
		try {
			return new URL(protocol, host, port, url.getFile());
		} catch (MalformedURLException e) {
			return url;
		}
	}

	/**
	 * @return the normalized URL; for a file URL, that of the canonical path of the file
	 */
	public static URL getCanonicalizedUrl(URL url) {
		if ("file".equalsIgnoreCase(url.getProtocol())) { //$NON-NLS-1$
			try {
				return new File(getFile(url)).getCanonicalFile().toURI().toURL();
			} catch (IOException e) {
				// keep the normal form
			}
		}
		return getNormalizedURL(url);
	}

	/**
	 * @return the decoded path of the URL (the file of a file URL)
	 */
	public static String getFile(URL url) {
		try {
			return URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (UnsupportedEncodingException e) {
			return url.getPath();
		}
	}
}
