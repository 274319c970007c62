package com.ibm.rcp.ui.browser;

import java.util.EventListener;

/**
 * Listener interface for document complete events.
 */
public interface EmbeddedBrowserDocumentCompleteListener extends EventListener{
	/**
	 * Method is called on an event.
	 *
	 * @param event  The document complete listener event that was triggered for embedded browser
	 */
	void changed (final EmbeddedBrowserDocumentCompleteEvent event);
}
