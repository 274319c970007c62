/*
 * Turns the text of a CSS @import rule into a URL, and maps platform URLs containing $ to entries
 * found in their bundle. getURL matches the rule against two patterns and then picks how to build
 * the URL from its scheme. The class keeps no state beyond the two compiled patterns.
 */
package com.ibm.rcp.ui.css;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

class ImportHelper {
	
	/**
	 * Matches the url(...) form with optional quotes and a required trailing semicolon. For
	 * url("a.css") screen; group 1 is a.css and group 2 is screen.
	 */
	private static final Pattern urlPat1 = Pattern.compile("^url\\s*\\(\\s*[\"']?(.*?)[\"']?\\s*\\)\\s*(.*?);$", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches the bare quoted form, so "a.css"; gives a.css in group 1.
	 */
	private static final Pattern urlPat2 = Pattern.compile("^[\"'](.*?)[\"']\\s*(.*?);$", Pattern.CASE_INSENSITIVE);

	static URL getURL(String importRule) {
		URL url = null;
		Matcher m = null;
		String medium = ""; // no support yet for media such as @import url(...) screen
		
		String cleanRule = importRule.trim();
		// The substring(7) strips the @import keyword. A rule that fails both patterns, for
		// example one with no semicolon, yields null.
		if (cleanRule.startsWith("@import")) {
			String impText = cleanRule.substring(7).trim();
			Matcher m1 = urlPat1.matcher(impText);
			Matcher m2 = urlPat2.matcher(impText);

			if (m1.matches())
				m = m1;
			else if (m2.matches())
				m = m2;

			if (m != null) {
				String urlText = m.group(1);
				// platform:/ addresses are resolved through FileLocator, and http or https
				// addresses are kept as they are. Any other text becomes a file URL, so
				// styles/a.css gives file:styles/a.css. A failure prints its stack trace and
				// leaves null.
				try {
					if (urlText.startsWith("platform:/"))
						url = FileLocator.resolve(new URL(urlText));
					else {
						if (urlText.startsWith("http://") || urlText.startsWith("https://"))
							url = new URL(urlText);
						else
							url = new URL("file", null, -1, urlText);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return url;

	}
	
	/**
	 * Looks up a platform:/ URL in its bundle; returns the given URL if nothing is found.
	 * 
	 * @param url
	 * @return URL
	 */
	static URL findPlatformURL(URL url) {
		// Only URLs containing $ are looked up in their bundle
		URL u = url;
		String urlS = url.toString();
		if (urlS.indexOf('$') != -1) {
			// For platform:/plugin/my.bundle/$nl$/a.css, element 2 is my.bundle. Splitting on
			// my.bundle/ then leaves $nl$/a.css as the path looked up in that bundle.
			String[] split = urlS.split("/");
			if (split != null && split.length > 2) {
				String bName = split[2];
				split = urlS.split(bName+"/");
				if (split != null && split.length > 1) {
					String path = split[1];
					Path bPath = new Path(path);
					URL found = FileLocator.find(Platform.getBundle(bName), bPath, null);
					if (found != null)
						u = found;
				}
			}
		}
		return u;
	}

}
