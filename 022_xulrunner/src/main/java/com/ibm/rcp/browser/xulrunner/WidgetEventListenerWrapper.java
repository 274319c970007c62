/*
 * Base for wrappers that hold a WebBrowser next to a wrapped listener, and that require subclasses
 * to convert each TypedEvent through cloneEvent.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

public abstract class WidgetEventListenerWrapper extends ListenerWrapper {
	WebBrowser browser;

	public WidgetEventListenerWrapper(WebBrowser browser, EventListener listener) {
		super(listener);
		this.browser = browser;
	}


	protected abstract TypedEvent cloneEvent(TypedEvent event);
}
