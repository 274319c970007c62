package com.ibm.rcp.ui.browser;

import java.util.EventListener;

/**
 * Listener interface for title change events.
 */
public interface EmbeddedBrowserTitleListener  extends EventListener{
	/**
	 * Method is called on title change.
	 *
	 * @param event  The title event that was triggered for an embedded browser
	 */
	public void changed (final EmbeddedBrowserTitleEvent event);
}
