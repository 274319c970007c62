/*
 * Describes a web-link content type whose type string is always text/html and whose icon is the
 * plugin's image path turned into a URI. Attributes, description, title and parent type are all
 * null, and isKindOf always answers false.
 */
package com.ibm.rcp.ui.browser.content.type;

import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.rcp.ui.browser.content.WebLinkPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class weblinkContentType implements ContentType {
	
	protected String title;

	public Properties getAttributes() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public URI getIcon() {
		URI iconURI = null;
		String iconLocation = WebLinkPlugin.getImagePath();
		try {
			// URLEncoder also encodes separators, so slashes and colons are restored and spaces
			// use %20: "file:/a b/icons/x.gif" becomes "file:/a%20b/icons/x.gif".
			iconLocation = URLEncoder.encode(iconLocation,"UTF-8").replaceAll("%2F", "/").replaceAll("%3A", ":").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			Logger logger = WebLinkPlugin.getLogger();
			// Logs under the key err.generic, and only when SEVERE is enabled for the plugin's
			// logger.
			if(logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, "err.generic", e);				
			}
		}
		// If encoding failed, iconLocation still holds the unencoded path and is parsed as it is.
		if(null != iconLocation) {
			try {
				iconURI = new URI(iconLocation);
			} catch (URISyntaxException e) {
				Logger logger = WebLinkPlugin.getLogger();
				if(logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "err.generic", e);				
				}
			}			
		}
		// Null when the path could not be parsed; the error is only logged, never thrown.
		return iconURI;
	}

	public ContentType getParentType() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public String getType() {
		return "text/html";
	}

	public boolean isKindOf(ContentType type) {
		return false;
	}

}
