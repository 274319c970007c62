package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.ProgressListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

/**
 * This class extends from the WidgetEventListenerWrapper class and overrides
 * its cloneEvent method. It defines a new method to convert the
 * com.ibm.rcp.dombrowser.browser.ProgressEvent to
 * com.ibm.rcp.browser.service.ProgressEvent. This class also implements the
 * changed method and completed method to pass the new event objects.
 * 
 * @see ProgressListener
 * @see ProgressEvent
 * @see WidgetEventListenerWrapper
 */
public class ProgressListenerWrapper extends WidgetEventListenerWrapper
		implements ProgressListener {

	public ProgressListenerWrapper(WebBrowser wb,
			EventListener l) {
		super(wb, l);
	}

	/**
	 * The source event must be a dombrowser ProgressEvent, or the casts throw ClassCastException.
	 * Progress values and the TypedEvent fields are copied into a new service event whose source
	 * is the wrapped browser.
	 */
	protected TypedEvent cloneEvent(TypedEvent e) {
		ProgressEvent serviceEvent = new ProgressEvent(
				browser);
		serviceEvent
				.setCurrent(((com.ibm.rcp.dombrowser.browser.ProgressEvent) e).current);
		serviceEvent
				.setTotal(((com.ibm.rcp.dombrowser.browser.ProgressEvent) e).total);
		serviceEvent.time = e.time;
		serviceEvent.data = e.data;
		serviceEvent.widget = e.widget;
		serviceEvent.display = e.display;
		return serviceEvent;
	}

	/**
	 * The listener gets a copy, so nothing it changes on the event flows back to the engine.
	 */
	public void changed(com.ibm.rcp.dombrowser.browser.ProgressEvent event) {
		((com.ibm.rcp.browser.service.ProgressListener) listener)
				.changed((ProgressEvent) cloneEvent(event));
	}

	public void completed(com.ibm.rcp.dombrowser.browser.ProgressEvent event) {
		((com.ibm.rcp.browser.service.ProgressListener) listener)
				.completed((ProgressEvent) cloneEvent(event));
	}
}
