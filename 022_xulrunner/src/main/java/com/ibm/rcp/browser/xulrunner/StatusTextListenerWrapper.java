package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.StatusTextEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.StatusTextListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

/**
 * This class extends from the WidgetEventListenerWrapper class and overrides
 * its cloneEvent method. It defines a new method to convert the
 * com.ibm.rcp.dombrowser.browser.StatusTextEvent to
 * com.ibm.rcp.browser.service.StatusTextEvent. This class also implements the
 * changed method to pass the new event object.
 * 
 * @see StatusTextListener
 * @see StatusTextEvent
 * @see WidgetEventListenerWrapper
 */
public class StatusTextListenerWrapper extends WidgetEventListenerWrapper
		implements StatusTextListener {

	public StatusTextListenerWrapper(WebBrowser wb,
			EventListener l) {
		super(wb, l);
	}

	/**
	 * The source must be a dombrowser StatusTextEvent, or the cast throws ClassCastException. The
	 * text and TypedEvent fields go into a new event whose source is the wrapped browser.
	 */
	protected TypedEvent cloneEvent(TypedEvent e) {
		StatusTextEvent serviceEvent = new StatusTextEvent(browser);
		serviceEvent.data = e.data;
		serviceEvent.widget = e.widget;
		serviceEvent.display = e.display;
		serviceEvent.time = e.time;
		serviceEvent
				.setText(((com.ibm.rcp.dombrowser.browser.StatusTextEvent) e).text);
		return serviceEvent;
	}

	/**
	 * The listener gets a copy, so changes it makes are not passed back to the engine.
	 */
	public void changed(com.ibm.rcp.dombrowser.browser.StatusTextEvent event) {
		((com.ibm.rcp.browser.service.StatusTextListener) listener)
				.changed((StatusTextEvent) cloneEvent(event));
	}
}
