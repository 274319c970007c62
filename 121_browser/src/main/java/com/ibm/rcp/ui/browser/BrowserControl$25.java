/*
 * Paste action that pastes into the address bar combo when it has focus, and otherwise sends the
 * "Paste" command to the page in the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.swt.widgets.Event;

final class BrowserControl$25 extends org.eclipse.jface.action.Action {
	final BrowserControl browserControl;

	BrowserControl$25(BrowserControl baseclass) {
		browserControl = baseclass;
	}


	public void runWithEvent(Event event) {
		if (browserControl.addressBar.combo.isFocusControl())
			browserControl.addressBar.combo.paste();
		else
			browserControl.webBrowser.execCommand("Paste", false, null);
	}
}
