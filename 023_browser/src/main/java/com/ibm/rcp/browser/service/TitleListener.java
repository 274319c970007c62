package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Told when the title of the page changes.
 */
public interface TitleListener extends EventListener {

	void changed(TitleEvent event);
}
