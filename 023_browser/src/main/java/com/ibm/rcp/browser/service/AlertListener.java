package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Told of an alert dialog of a page; it may show the text itself instead of the browser.
 */
public interface AlertListener extends EventListener {

	void handleAlertDialog(AlertEvent event);
}
