/*
 * Bookmark-this-page action. It reads the current HTML document and builds a Bookmark from the
 * document's title and URL. It passes the bookmark to the shared BookmarkManager along with the
 * browser's shell, then returns focus to the address bar.
 */
package com.ibm.rcp.ui.browser;

import com.ibm.rcp.ui.browser.bookmarks.Bookmark;
import com.ibm.rcp.ui.browser.bookmarks.BookmarkManager;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.w3c.dom.html.HTMLDocument;

final class BrowserControl$18 extends Action {
	final BrowserControl browserControl;

	BrowserControl$18(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void runWithEvent(Event e) {
		HTMLDocument doc = browserControl.webBrowser.getDocument();
		// With no loaded document there is nothing to bookmark, so the action returns before
		// touching the manager or the focus.
		if (doc == null)
			return;

		Bookmark bookmark = new Bookmark(doc.getTitle(), doc.getURL());
		BookmarkManager.getInstance().bookmarkThisPage(browserControl.parent.getShell(), bookmark);

		/*
		 * Give focus back to the address bar.
		 */
		browserControl.addressBar.setFocus();
	}
}
