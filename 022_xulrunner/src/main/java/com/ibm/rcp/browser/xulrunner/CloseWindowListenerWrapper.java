/*
 * Forwards the DOM browser's window-close callback to a service-level CloseWindowListener through
 * the cloneEvent inherited from WindowListenerWrapper; nothing is copied back afterwards.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.CloseWindowListener;
import com.ibm.rcp.dombrowser.browser.WindowEvent;

import java.util.EventListener;

public class CloseWindowListenerWrapper extends WindowListenerWrapper implements CloseWindowListener {
	public CloseWindowListenerWrapper(WebBrowser browser, EventListener listener) {
		super(browser, listener);
	}

	@Override
	public void close(WindowEvent event) {
		((com.ibm.rcp.browser.service.CloseWindowListener)listener).close(cloneEvent(event));
	}
}
