/*
 * Print action built with only a label and no style flags; running it calls print on the embedded
 * browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$17 extends Action {
	final BrowserControl browserControl;

	BrowserControl$17(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void run() {
		browserControl.webBrowser.print();
	}
}
