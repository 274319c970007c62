package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Listener support for the "Alert Dialog" event.
 */
public interface AlertListener extends SWTEventListener {
	
	/**
	 * Registered listeners are asked to handle the "Alert Dialog" event.
	 * @param event - "Alert Dialog" event that will be sent to listeners
	 */
	public void handleAlertDialog(AlertEvent event);
}
