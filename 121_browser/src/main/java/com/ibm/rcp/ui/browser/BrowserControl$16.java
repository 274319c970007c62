/*
 * Print-preview action whose run hands the request straight to the embedded browser's printPreview
 * call.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;

final class BrowserControl$16 extends Action {
	final BrowserControl browserControl;

	BrowserControl$16(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void run() {
		browserControl.webBrowser.printPreview();
	}
}
