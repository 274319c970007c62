package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Asked to answer a confirm dialog of a page instead of the browser.
 */
public interface ConfirmListener extends EventListener {

	void handleConfirmDialog(ConfirmEvent event);
}
