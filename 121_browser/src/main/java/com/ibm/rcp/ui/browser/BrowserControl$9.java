/*
 * Stop action that calls stop on the embedded browser and leaves navReason unchanged.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$9 extends Action {
	final BrowserControl browserControl;

	BrowserControl$9(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void run() {
		browserControl.webBrowser.stop();
	}
}
