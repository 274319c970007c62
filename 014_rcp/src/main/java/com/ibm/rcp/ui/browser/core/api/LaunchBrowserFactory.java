package com.ibm.rcp.ui.browser.core.api;

import com.ibm.rcp.applauncher.BrowserFactory;
import com.ibm.rcp.applauncher.LaunchContext;

public class LaunchBrowserFactory {
	/**
	 * Returns the browser instance
	 * 
	 * @return Returns the browser instance provided by the BrowserFactory
	 */

	public static ILaunchBrowser getBrowserInstance() {
		// Delegates to BrowserFactory, which decides which implementation is returned.
		return BrowserFactory.getBrowserInstance();
	}

	/**
	 * Creates a LaunchContext from its interface
	 * 
	 * @param url
	 *            The URL of the page or page of reference
	 * @return The ILaunchContext interface
	 */
	public static ILaunchContext createLaunchContext(String url) {
		// Each call builds a new context, so cookie settings on one context do not reach another.
		return new LaunchContext(url);
	}
}
