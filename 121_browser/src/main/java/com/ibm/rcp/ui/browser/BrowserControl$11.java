/*
 * Home action that uses the browser's own home page when the configuration says so, and otherwise
 * loads the configured home URL, setting a different navReason code on each path.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$11 extends Action {
	final BrowserControl browserControl;

	BrowserControl$11(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void run() {
		if(browserControl.browserConfig.useBrowserHome()) {
			browserControl.navReason = 'h';
			browserControl.webBrowser.home();
		}
		else {
			browserControl.navReason = 'i';
			browserControl.webBrowser.setUrl(browserControl.browserConfig.homeURL());
		}
	}
}
