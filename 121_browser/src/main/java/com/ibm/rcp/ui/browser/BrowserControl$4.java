/*
 * Key listener for the address bar that runs on each key release. It passes true to
 * enableEditActions only when the combo holds text, so clearing the text passes false.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class BrowserControl$4 extends KeyAdapter {
	final com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution contribution;

	BrowserControl$4(com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution addressbarcontribution) {
		contribution = addressbarcontribution;
	}


	public void keyReleased(KeyEvent e) {
		String editText = contribution.combo.getText();
		contribution.browserControl.enableEditActions((editText != null) && (editText.length() > 0));
	}
}
