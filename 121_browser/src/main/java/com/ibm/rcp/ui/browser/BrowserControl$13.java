/*
 * Action that selects the address bar's contents when an address bar exists; without an address
 * bar it does nothing.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

final class BrowserControl$13 extends Action {
	final BrowserControl browserControl;

	BrowserControl$13(BrowserControl browser) {
		browserControl = browser;
	}


	public void runWithEvent(Event e) {
		if (browserControl.addressBar != null)
			browserControl.addressBar.select();
	}
}
