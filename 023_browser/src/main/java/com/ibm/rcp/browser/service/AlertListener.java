package com.ibm.rcp.browser.service;

/**
 * Told of an alert dialog of a page; it may show the text itself instead of the browser.
 */
public interface AlertListener {

	void handleAlertDialog(AlertEvent event);
}
