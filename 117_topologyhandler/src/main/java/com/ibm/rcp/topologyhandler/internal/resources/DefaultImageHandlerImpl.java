/*
 * Resolves an image reference from theme data into a local file by downloading it. doGetResource
 * picks the theme from data, buildUrls turns path and guid into candidate URLs, and each candidate
 * goes in order to downloadFile, which saves into the images directory from getLocation. The first
 * candidate that yields an existing file wins. The theme field is set by doGetResource just before
 * buildUrls reads it, so that order is required.
 */
package com.ibm.rcp.topologyhandler.internal.resources;

import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Constants;
import com.ibm.rcp.topologyhandler.internal.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultImageHandlerImpl extends AbstractResourceHandlerImpl {

	private static final String THEMES = "themes/html";

	private static final String DEFAULT_THEME = "IBM";

	private static final Logger logger = Logger.getLogger( "com.ibm.rcp.topologyhandler" );

	private static final String CLASS_NAME = DefaultImageHandlerImpl.class.getName();

	private String theme;

	/**
	 * Default image string is likely relative to the theme.xml, this
	 * implementation will correctly build the image names and return the file.
	 */
	public DefaultImageHandlerImpl() {
		// Do nothing for now
	}

	@Override
	public File getResource(String path, String guid, Object data) {
		return super.getResource(path, guid, data);
	}

	@Override
	protected File doGetResource() {
		logger.entering(CLASS_NAME, "doGetResource()");
		try {
			// A null data, a non-String value or an empty String all fall back to the default
			// theme; only a non-empty String overrides it.
			if (data == null) {
				// Using default theme
				theme = DEFAULT_THEME;
			} else if (data instanceof String && ((String) data).length() > 0) {
				// using theme passed in
				theme = (String) data;
			} else {
				theme = DEFAULT_THEME;
			}
			String[] resources = buildUrls();
			File f = null;
			for (int i = 0; i < resources.length; i++) {
				logger.finer("Attempting to download image file from location " + resources[i]);
				f = downloadFile(resources[i], getLocation());
				if (f != null && f.exists()) {
					logger.finer("Image file found from url " + resources[i] + " and saved to " + getLocation());
					return f;
				}
			}
			logger.logp(Level.WARNING, CLASS_NAME, "doGetResource()", Messages.bind(Messages.key_unableToDownloadImageFile, path));
			// When every candidate fails, this is the result of the last attempt, which the
			// manager ignores unless the file exists.
			return f;
		}
		finally {
			logger.exiting(CLASS_NAME, "doGetResource()");
		}
	}

	private String[] buildUrls() {
		logger.entering(CLASS_NAME, "buildUrl()");
		try {
			List resources = new ArrayList();
			// A path containing a scheme separator such as http:/ is taken as a complete URL and
			// becomes the only candidate.
			if (path.indexOf(":/") != -1) {
				// This is a full path name
				return new String[] { path };
			}
			// The application's base URL is looked up in the plugin preferences under the guid;
			// without one, the raw path is the only candidate.
			String urlPath = Activator.getPreferences().get(guid, null);
			if (urlPath == null || urlPath.trim().length() == 0) {
				String msg = Messages.bind(Messages.key_noApplicationWithGUID, guid) + Constants.NEW_LINE;
				msg += Messages.bind(Messages.key_unableToConstructURLforImage, path);
				logger.logp(Level.WARNING, CLASS_NAME, "buildUrls()", msg);
				return new String[] { path };
			}
			// URL relative to the application's theme directory, e.g.
			// http://theapp.example/themes/html/theTheme/theIcon.gif
			StringBuffer relPath = new StringBuffer();
			relPath.append(urlPath).append("/").append(THEMES).append("/").append(theme);
			int endTheApp = urlPath.lastIndexOf("/");
			if (-1 == endTheApp) {
				endTheApp = urlPath.lastIndexOf("\\");
			}
			// appRoot is the application URL without its last segment, cut at the last slash, or
			// at the last backslash when there is no slash.
			String appRoot = urlPath.substring(0, endTheApp);
			// URL relative to the parent of the application URL
			StringBuffer fullPath = new StringBuffer();
			if (path.startsWith("/") || path.startsWith("\\")) {
				relPath.append(path);
				fullPath.append(appRoot).append(path);
			} else {
				relPath.append("/").append(path);
				fullPath.append(appRoot).append("/").append(path);
			}
			resources.add(fullPath.toString());
			resources.add(relPath.toString());
			return (String[]) resources.toArray(new String[] {});
		}
		finally {
			logger.exiting(CLASS_NAME, "buildUrl()");
		}
	}
}
