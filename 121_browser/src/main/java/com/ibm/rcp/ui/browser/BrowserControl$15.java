/*
 * Page-setup action whose run hands the request straight to the embedded browser's pageSetup call.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$15 extends Action {
	final BrowserControl browserControl;

	BrowserControl$15(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void run() {
		browserControl.webBrowser.pageSetup();
	}
}
