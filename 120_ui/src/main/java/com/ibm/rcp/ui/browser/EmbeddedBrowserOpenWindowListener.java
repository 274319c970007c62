package com.ibm.rcp.ui.browser;

import java.util.EventListener;

/**
 * Listener interface for open window events.
 */
public interface EmbeddedBrowserOpenWindowListener extends EventListener{
	/**
	 * Method is called on starting opening a window.
	 *
	 * @param event  The window open listener event that is raised before a new window is opened
	 */
	public void onBeforeOpenWindow(final EmbeddedBrowserOpenWindowEvent event);
	
	/**
	 * Method is called on completing opening a window.
	 *
	 * @param event  The window event that is raised after a new window is opened
	 */
	public void onAfterOpenWindow(EmbeddedBrowserWindowEvent event);
}
