/*
 * Action that loads the URL carried in the event's data and sets navReason to 'b'.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

final class BrowserControl$20 extends Action {
	final BrowserControl browserControl;

	BrowserControl$20(BrowserControl browser) {
		browserControl = browser;
	}


	public void runWithEvent(Event e) {
		// Event data must be a String or null, since any other type fails this cast.
		String url = (String) e.data;
		browserControl.navReason = 'b';
		browserControl.webBrowser.setUrl(url);
	}
}
