/*
 * Base for window listener wrappers, where cloneEvent builds a service WindowEvent whose source is
 * the stored browser and copies the dombrowser event's bar, location, size and required settings
 * along with its widget, data, display and time.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;

import java.util.EventListener;

public abstract class WindowListenerWrapper extends ListenerWrapper {
	/**
	 * Set at construction and used as the source of each event that cloneEvent builds.
	 */
	WebBrowser browser;
	public WindowListenerWrapper(WebBrowser browser, EventListener listener) {
		super(listener);
		this.browser = browser;
	}

	public WindowEvent cloneEvent(com.ibm.rcp.dombrowser.browser.WindowEvent event) {
		WindowEvent clone = new WindowEvent(browser);
		clone.setAddressBar(event.addressBar);
		clone.setLocation(event.location);
		clone.setMenuBar(event.menuBar);
		clone.setRequired(event.required);
		clone.setSize(event.size);
		clone.setStatusBar(event.statusBar);
		clone.setToolBar(event.toolBar);
		
		clone.widget = event.widget;
		clone.data = event.data;
		clone.display = event.display;
		clone.time = event.time;
		return clone; 
	}
}
