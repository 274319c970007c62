package com.ibm.rcp.browser.service;

/**
 * Asked to answer a confirm dialog of a page instead of the browser.
 */
public interface ConfirmListener {

	void handleConfirmDialog(ConfirmEvent event);
}
