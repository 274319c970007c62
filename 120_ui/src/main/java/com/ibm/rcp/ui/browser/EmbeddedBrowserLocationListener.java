package com.ibm.rcp.ui.browser;

import java.util.EventListener;

/**
 * Listener interface for location change events.
 */
public interface EmbeddedBrowserLocationListener extends EventListener{
	/**
	 * Method is called on starting a location change.
	 *
	 * @param event  The location listener event that is raised when navigating to another location or page
	 */
	public void changing (final EmbeddedBrowserLocationEvent event);
	
	/**
	 * Method is called on completing a location change.
	 *
	 * @param event  The location listener event that is raised when navigating to another location or page
	 */
	public void changed (final EmbeddedBrowserLocationEvent event);
}
