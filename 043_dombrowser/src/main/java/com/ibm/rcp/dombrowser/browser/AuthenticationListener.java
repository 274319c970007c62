package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Listener support for the "Authentication" event.
 */

public interface AuthenticationListener extends SWTEventListener {
	
	/**
	 * Registered listeners are asked to handle the "Authentication" event.
	 * @param event "Authentication" event that will be sent to listeners
	 */
	public void authenticate(AuthenticationEvent event);
}
