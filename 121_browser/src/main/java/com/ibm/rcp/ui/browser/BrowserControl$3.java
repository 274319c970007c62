/*
 * Address bar selection listener that navigates on both a plain selection event and a default
 * selection such as pressing Enter.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class BrowserControl$3 implements SelectionListener {
	final com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution contribution;

	BrowserControl$3(com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution acontribution) {
		contribution = acontribution;
	}


	/**
	 * Both handlers call the same navigate method.
	 */
	public void widgetSelected(SelectionEvent selectionevent) {
		contribution.navigate();
	}



	public void widgetDefaultSelected(SelectionEvent selectionevent) {
		contribution.navigate();
	}
}
