/*
 * Print action built with a label and style flags; running it calls print on the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$14 extends Action {
	final BrowserControl browserControl;

	BrowserControl$14(BrowserControl browser, String s, int i) {
		super(s, i);
		browserControl = browser;
	}


	public void run() {
		browserControl.webBrowser.print();
	}
}
