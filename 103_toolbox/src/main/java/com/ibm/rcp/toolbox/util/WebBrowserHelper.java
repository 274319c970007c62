package com.ibm.rcp.toolbox.util;

import com.ibm.rcp.toolbox.internal.util.BrowserHelper;

import org.w3c.dom.html.HTMLDocument;

/**
 * 
 * The WebBrowserHelper class provides a set of static methods that allow clients to get properties
 * of a browser selection object.
 *
 */

public final class WebBrowserHelper {
	
    private WebBrowserHelper() {
    	// prevent instantiation
    }
	
	/**
	 * Each method forwards its argument unchanged to the internal BrowserHelper, so results and
	 * null handling are exactly its own.
	 */
	public static String getUrlAsString(Object selection) {
		return BrowserHelper.getUrlAsString(selection);
	}

	public static String getTitle(Object selection) {
		return BrowserHelper.getTitle(selection);
	}
	
	public static HTMLDocument getHTMLDocument(Object selection) {
		return BrowserHelper.getHTMLDocument(selection);
	}
	
	public static boolean isBrowserSelection(Object object) {
		return BrowserHelper.isBrowserSelection(object);
	}
}
