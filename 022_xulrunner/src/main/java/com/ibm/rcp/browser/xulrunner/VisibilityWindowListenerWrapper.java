/*
 * Forwards dombrowser hide and show notifications to a wrapped service-level visibility listener,
 * copying each event into a service WindowEvent through cloneEvent first.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.VisibilityWindowListener;
import com.ibm.rcp.dombrowser.browser.WindowEvent;

import java.util.EventListener;

public class VisibilityWindowListenerWrapper extends WindowListenerWrapper implements VisibilityWindowListener {

	public VisibilityWindowListenerWrapper(WebBrowser browser, EventListener listener) {
		super(browser, listener);
	}

	public void hide(WindowEvent event) {
		com.ibm.rcp.browser.service.WindowEvent clone = cloneEvent(event);
		((com.ibm.rcp.browser.service.VisibilityWindowListener)listener).hide(clone);
		// Only a non-null widget from the listener is copied back onto the original event, so a
		// null result leaves the original event's widget as it was.
		if (clone.widget != null) {
			event.widget = clone.widget;
		}
	}

	public void show(WindowEvent event) {
		com.ibm.rcp.browser.service.WindowEvent clone = cloneEvent(event);
		((com.ibm.rcp.browser.service.VisibilityWindowListener)listener).show(clone);
		if (clone.widget != null) {
			event.widget = clone.widget;
		}
	}

}
