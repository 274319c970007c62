package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.browser.OpenWindowListener;
import com.ibm.rcp.dombrowser.browser.WindowEvent;

import java.util.EventListener;

/**
 * This class extends from the WindowListenerWrapper class. It passes the
 * converted window event to the users' open method and returns the
 * DOMBrowser instance of the WebBrowser chosen by the user, which will be
 * attached to the new Shell/Window.
 * 
 * @see WindowListenerWrapper
 */

public class OpenWindowListenerWrapper extends WindowListenerWrapper
		implements OpenWindowListener {

	public OpenWindowListenerWrapper(WebBrowser wb, EventListener l) {
		super(wb, l);
	}

	/**
	 * The listener gets a converted event.
	 */
	public void open(
			WindowEvent e) {
		com.ibm.rcp.browser.service.WindowEvent serviceEvent = cloneEvent(e);
		((com.ibm.rcp.browser.service.OpenWindowListener) listener).open(serviceEvent);
		// If the listener picked a WebBrowser, its composite is handed back through e.browser as
		// the new window's DOMBrowser. Otherwise e.browser is left as it was. The composite must
		// be a DOMBrowser, or the cast fails.
		if (serviceEvent.getBrowser() != null)
			e.browser = (DOMBrowser) serviceEvent.getBrowser()
					.getBrowserComposite();
	}

}
