package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Told when the browser is about to go to, and has gone to, another location.
 */
public interface LocationListener extends EventListener {

	void changing(LocationEvent event);

	void changed(LocationEvent event);
}
