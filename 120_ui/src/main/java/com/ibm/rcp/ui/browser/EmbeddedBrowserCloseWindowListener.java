package com.ibm.rcp.ui.browser;

import java.util.EventListener;

/**
 * Listener interface for close window events.
 */
public interface EmbeddedBrowserCloseWindowListener extends EventListener{
	/**
	 * Method is called on an event.
	 */
	public void close ();
}
