package com.ibm.rcp.browser.service;

/**
 * Told when the browser is about to go to, and has gone to, another location.
 */
public interface LocationListener {

	void changing(LocationEvent event);

	void changed(LocationEvent event);
}
