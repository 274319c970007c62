package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Asked before the browser downloads a file; the listener may cancel it or choose the path.
 */
public interface FileDownloadListener extends EventListener {

	void handleEvent(FileDownloadEvent event);
}
