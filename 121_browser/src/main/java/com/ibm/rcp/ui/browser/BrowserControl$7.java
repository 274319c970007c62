/*
 * Back action that sets navReason to 'l' and then calls back on the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$7 extends Action {
	final BrowserControl browserControl;

	BrowserControl$7(BrowserControl browser, String s, int i) {
		super(s, i);
		browserControl = browser;
	}


	public void run() {
		browserControl.navReason = 'l';
		browserControl.webBrowser.back();
	}
}
