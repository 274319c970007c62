/*
 * Forward action that uses the same navReason code 'l' as the back action, then calls forward on
 * the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$8 extends Action {
	final BrowserControl browserControl;

	BrowserControl$8(BrowserControl browser, String s, int i) {
		super(s, i);
		browserControl = browser;
	}


	public void run() {
		browserControl.navReason = 'l';
		browserControl.webBrowser.forward();
	}
}
