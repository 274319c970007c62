package com.ibm.rcp.toolbox.internal.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

	/**
	 * Get the server portion of a URL
	 */
	public static String getServerURL(String fullUrl) {
		// Stays -1 for other schemes, so the whole string is returned.
		int trim = -1;
		if (fullUrl.startsWith("http://")){ //$NON-NLS-1$
			//find the next slash after where the protocol ends
			trim = fullUrl.indexOf("/", 8); //$NON-NLS-1$
		}
		if (fullUrl.startsWith("https://")){ //$NON-NLS-1$
			//find the next slash after where the protocol ends
			trim = fullUrl.indexOf("/", 9); //$NON-NLS-1$
		}
		if (trim > 0){
			return fullUrl.substring(0, trim);
		}
		return fullUrl;
	}

	/**
	 * Creates a URL relative to the passed in url.
	 * 
	 * <br>
	 * <b>Example:</b> <code>createRelativeUrl("http://domain/path/file.html", "/path2/file.js")</code><br>
	 * creates <code>http://domain/path/path2/file.js</code>
	 * 
	 * @param url
	 *            the root url.
	 * @param endPath
	 *            the path to attach to the url minus the last filename. Must start with a slash ('/').
	 * @return the new Url or null if one cannot be constructed.
	 */
	public static String createRelativeUrl(String url, String endPath) {
		try {
			URL rootUrl = new URL(url);
			String path = rootUrl.getPath();
			int index = path.lastIndexOf("/"); //$NON-NLS-1$

			// Fails when the path has no slash (index -1) or only a leading one (index 0). For
			// example, "/file.html" returns null.
			if (index <= 0) {
				return null;
			}

			// For example, "/path/file.html" with "/path2/file.js" gives "/path/path2/file.js".
			String newPath = path.substring(0, index) + endPath;

			return new URL(rootUrl, newPath).toExternalForm();
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns true if the url contains no '&lt;', '&gt;' or space characters.
	 */
	public static boolean isValidUrl(String url) {
		
		// Only '<', '>' and space are rejected. Everything else counts as valid.
		if (url.indexOf("<") == -1 && //$NON-NLS-1$
				url.indexOf(">") == -1 && //$NON-NLS-1$
				url.indexOf(" ") == -1 //$NON-NLS-1$
				)
			return true;
		
		return false;
	}
}
