package com.ibm.rcp.browser.service;

/**
 * Told when a page hides or shows its browser window.
 */
public interface VisibilityWindowListener {

	void hide(WindowEvent event);

	void show(WindowEvent event);
}
