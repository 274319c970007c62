package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Asked for a browser when a page opens a new window; the listener sets it on the event.
 */
public interface OpenWindowListener extends EventListener {

	void open(WindowEvent event);
}
