/*
 * Address bar selection listener that navigates only on default selection, such as pressing Enter;
 * a plain selection event is ignored.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class BrowserControl$2 implements SelectionListener {
	final com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution contribution;

	BrowserControl$2(com.ibm.rcp.ui.browser.BrowserControl.AddressBarContribution acontribution) {
		contribution = acontribution;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		contribution.navigate();
	}


	/**
	 * Left empty so that a plain selection does not start navigation.
	 */
	public void widgetSelected(SelectionEvent e) {
	}
}
