/*
 * Focus listener that ties the edit and paste action state to address bar focus.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

final class BrowserControl$5 implements FocusListener {
	final com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution contribution;

	BrowserControl$5(com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution addressbarcontribution) {
		contribution = addressbarcontribution;
	}


	/**
	 * On gaining focus, the edit actions follow whether the combo holds text, while paste is
	 * enabled even when the bar is empty.
	 */
	public void focusGained(FocusEvent e) {
		String editText = contribution.combo.getText();
		contribution.browserControl.enableEditActions((editText != null) && (editText.length() > 0));
		contribution.browserControl.pasteAction.setEnabled(true);
	}


	/**
	 * On losing focus, both the edit actions and paste are switched off.
	 */
	public void focusLost(FocusEvent e) {
		contribution.browserControl.enableEditActions(false);
		contribution.browserControl.pasteAction.setEnabled(false);
	}

}
