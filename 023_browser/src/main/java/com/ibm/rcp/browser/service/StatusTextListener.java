package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Told when the page changes the browser's status text.
 */
public interface StatusTextListener extends EventListener {

	void changed(StatusTextEvent event);
}
