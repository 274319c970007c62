/*
 * Cut action that cuts from the address bar combo when it has focus, and otherwise sends the "Cut"
 * command to the page in the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.swt.widgets.Event;

final class BrowserControl$23 extends org.eclipse.jface.action.Action {
	final BrowserControl browserControl;

	BrowserControl$23(BrowserControl baseclass) {
		browserControl = baseclass;
	}


	public void runWithEvent(Event event) {
		if (browserControl.addressBar.combo.isFocusControl())
			browserControl.addressBar.combo.cut();
		else
			browserControl.webBrowser.execCommand("Cut", false, null);
	}
}
