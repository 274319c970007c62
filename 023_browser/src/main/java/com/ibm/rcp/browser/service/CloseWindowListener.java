package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Told when a page closes its browser window.
 */
public interface CloseWindowListener extends EventListener {

	void close(WindowEvent event);
}
