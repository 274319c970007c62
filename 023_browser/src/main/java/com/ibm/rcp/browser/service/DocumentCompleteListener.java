package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Told when the browser has loaded a document.
 */
public interface DocumentCompleteListener extends EventListener {

	void changed(DocumentCompleteEvent event);
}
