/*
 * Modify listener that recomputes enableEditActions from whether the address bar holds text each
 * time that text changes.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class BrowserControl$6 implements ModifyListener {
	final com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution contribution;

	BrowserControl$6(com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution addressbarcontribution) {
		contribution = addressbarcontribution;
	}


	public void modifyText(ModifyEvent e) {
		// Only runs while the combo has focus, so text changes made without focus leave the state
		// set by the focus listener.
		if(contribution.combo.isFocusControl())
		{
			String editText = contribution.combo.getText();
			contribution.browserControl.enableEditActions((editText != null) && (editText.length() > 0));
		}
	}
}
