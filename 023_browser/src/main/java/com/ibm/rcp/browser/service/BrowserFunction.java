package com.ibm.rcp.browser.service;

import org.eclipse.swt.browser.Browser;

/**
 * A Java function that the pages of a browser call from JavaScript under the given name, as
 * long as it is not disposed.
 */
public abstract class BrowserFunction {

	private final WebBrowser browser;

	private final String name;

	private final org.eclipse.swt.browser.BrowserFunction function;

	public BrowserFunction(WebBrowser browser, String name) {
		this.browser = browser;
		this.name = name;
		function = new org.eclipse.swt.browser.BrowserFunction((Browser) browser.getBrowserComposite(), name) {
			public Object function(Object[] arguments) {
				return BrowserFunction.this.function(arguments);
			}
		};
	}

	/**
	 * Called when a page calls the function.
	 * 
	 * @return the value handed back to the page
	 */
	public abstract Object function(Object[] arguments);

	public WebBrowser getBrowser() {
		return browser;
	}

	public String getName() {
		return name;
	}

	public void dispose() {
		function.dispose();
	}
}
