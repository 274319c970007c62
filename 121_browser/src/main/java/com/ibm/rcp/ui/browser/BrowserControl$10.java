/*
 * Action that sets navReason to 'r' and then reloads the current page in the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$10 extends Action {
	final BrowserControl browserControl;

	BrowserControl$10(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void run() {
		browserControl.navReason = 'r';
		browserControl.webBrowser.refresh();
	}
}
