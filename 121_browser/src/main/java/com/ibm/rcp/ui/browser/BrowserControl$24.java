/*
 * Copy action that copies from the address bar combo when it has focus, and otherwise sends the
 * "Copy" command to the page in the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

final class BrowserControl$24 extends Action {
	final BrowserControl browserControl;

	BrowserControl$24(BrowserControl baseclass) {
		browserControl = baseclass;
	}


	public void runWithEvent(Event event) {
		if (browserControl.addressBar.combo.isFocusControl())
			browserControl.addressBar.combo.copy();
		else
			browserControl.webBrowser.execCommand("Copy", false, null);
	}
}
