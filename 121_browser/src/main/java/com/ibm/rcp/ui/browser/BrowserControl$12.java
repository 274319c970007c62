/*
 * Action that navigates to a URL carried in the triggering event's data and sets navReason to 'u';
 * events whose data is not a String do nothing.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

final class BrowserControl$12 extends Action {
	final BrowserControl browserControl;

	BrowserControl$12(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void runWithEvent(Event e){
		if(e.data != null && e.data instanceof String) {
			browserControl.navReason = 'u';
			browserControl.webBrowser.setUrl((String)e.data);
		}
	}

}
