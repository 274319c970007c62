package com.ibm.rcp.browser.service;

/**
 * Told when a page closes its browser window.
 */
public interface CloseWindowListener {

	void close(WindowEvent event);
}
