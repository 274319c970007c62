package com.ibm.rcp.browser.service;

/**
 * Asked for a browser when a page opens a new window; the listener sets it on the event.
 */
public interface OpenWindowListener {

	void open(WindowEvent event);
}
