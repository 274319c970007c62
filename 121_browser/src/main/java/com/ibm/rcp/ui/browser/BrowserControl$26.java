/*
 * Delete action that, while the address bar has focus, removes the combo's selected text;
 * otherwise it sends "Delete" to the embedded browser.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

final class BrowserControl$26 extends Action {
	final BrowserControl browserControl;

	BrowserControl$26(BrowserControl baseclass) {
		browserControl = baseclass;
	}


	public void runWithEvent(Event event) {
		if (browserControl.addressBar.combo.isFocusControl()) {
			String editText = browserControl.addressBar.combo.getText();
			int start = browserControl.addressBar.combo.getSelection().x;
			int end = browserControl.addressBar.combo.getSelection().y;
			// An empty selection, where start equals end, leaves the text as is; "abcdef" with
			// selection (1, 3) becomes "a" plus "def", giving "adef".
			if (start != end) {
				StringBuffer buf = new StringBuffer(editText.substring(0, start));
				buf.append(editText.substring(end));
				browserControl.addressBar.combo.setText(buf.toString());
			}
		}
		else
			browserControl.webBrowser.execCommand("Delete", false, null);
	}
}
