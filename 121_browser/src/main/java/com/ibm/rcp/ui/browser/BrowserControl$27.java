/*
 * Select-all action that selects the whole address bar text when the combo has focus, and
 * otherwise sends "SelectAll" to the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

final class BrowserControl$27 extends Action {
	final BrowserControl browserControl;

	BrowserControl$27(BrowserControl baseclass) {
		browserControl = baseclass;
	}


	public void runWithEvent(Event event) {
		if (browserControl.addressBar.combo.isFocusControl()) {
			String editText = browserControl.addressBar.combo.getText();
			// Empty or null text is skipped; for "abc" the selection becomes (0, 3), which covers
			// every character.
			if ((editText != null) && (editText.length() > 0))
				browserControl.addressBar.combo.setSelection(new Point(0, editText.length()));
		}
		else
			browserControl.webBrowser.execCommand("SelectAll", false, null);
	}
}
