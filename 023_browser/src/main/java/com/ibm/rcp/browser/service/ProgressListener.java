package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Told of the progress of loading the current page, and when it is done.
 */
public interface ProgressListener extends EventListener {

	void changed(ProgressEvent event);

	void completed(ProgressEvent event);
}
