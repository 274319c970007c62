/*
 * Handles a click on one entry of the history menu. It drops the browser's event listeners and
 * sets navReason to 'w'. It then moves the web history to this entry's index and disposes the menu
 * creator.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BrowserControl$1 extends SelectionAdapter {
	/**
	 * Position in the web history that this menu entry stands for, fixed when the entry is built.
	 */
	private final int index;
	final com.ibm.rcp.ui.browser.BrowserControl.HistoryMenuCreator creator;

	BrowserControl$1(com.ibm.rcp.ui.browser.BrowserControl.HistoryMenuCreator history, int i) {
		super();
		creator = history;
		index = i;
	}


	public void widgetSelected(SelectionEvent e) {
		// Remove the event listeners from the browser.
		creator.browserControl.browserEvents.removeListeners();

		creator.browserControl.navReason = 'w';
		creator.browserControl.webHistory.navigate(index);
		creator.dispose();
	}
}
