package com.ibm.rcp.browser.service;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

/**
 * A Java function that the scripts of the page in a WebBrowser can call by its name.
 */
public abstract class BrowserFunction2 {

	public BrowserFunction2(WebBrowser browser, String name) {
		new BrowserFunction((Browser) browser.getBrowserComposite(), name) {
			public Object function(Object[] arguments) {
				return BrowserFunction2.this.function(arguments);
			}
		};
	}

	/** Called with the arguments of the script's call; the result goes back to the script. */
	public abstract Object function(Object[] arguments);
}
