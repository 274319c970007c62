/*
 * Manage-bookmarks action that calls the shared BookmarkManager's manageBookmarks with the
 * browser's shell, then puts keyboard focus back in the address bar.
 */
package com.ibm.rcp.ui.browser;

import com.ibm.rcp.ui.browser.bookmarks.BookmarkManager;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

final class BrowserControl$19 extends Action {
	final BrowserControl browserControl;

	BrowserControl$19(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void runWithEvent(Event e) {
		BookmarkManager.getInstance().manageBookmarks(browserControl.parent.getShell());

		/*
		 * Give focus back to the address bar.
		 */
		browserControl.addressBar.setFocus();
	}
}
