package com.ibm.rcp.ui.browser;

import java.util.EventListener;

/**
 * Listener interface for status text events.
 */
public interface EmbeddedBrowserStatusTextListener  extends EventListener{
	/**
	 * Method is called on status text change.
	 *
	 * @param event  The status text event that was triggered for an embedded browser
	 */
	public void changed (final EmbeddedBrowserStatusTextEvent event);
}
