package com.ibm.rcp.browser.service;

/**
 * Told when the browser has loaded a document.
 */
public interface DocumentCompleteListener {

	void changed(DocumentCompleteEvent event);
}
