package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.TitleEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.TitleListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

/**
 * This class extends from the WidgetEventListenerWrapper class and overrides
 * its cloneEvent method. It defines a new method to convert the
 * com.ibm.rcp.dombrowser.browser.TitleEvent to
 * com.ibm.rcp.browser.service.TitleEvent. This class also implements the
 * changed method to pass the new event object.
 * 
 * @see TitleListener
 * @see TitleEvent
 * @see WidgetEventListenerWrapper
 */
public class TitleListenerWrapper extends WidgetEventListenerWrapper implements
		TitleListener {

	public TitleListenerWrapper(WebBrowser wb,
			EventListener l) {
		super(wb, l);
	}

	/**
	 * The source must be a dombrowser TitleEvent, or the cast throws ClassCastException. The title
	 * and TypedEvent fields go into a new event whose source is the wrapped browser.
	 */
	protected TypedEvent cloneEvent(TypedEvent e) {
		TitleEvent serviceEvent = new TitleEvent(browser);
		serviceEvent.data = e.data;
		serviceEvent.widget = e.widget;
		serviceEvent.display = e.display;
		serviceEvent.time = e.time;
		serviceEvent
				.setTitle(((com.ibm.rcp.dombrowser.browser.TitleEvent) e).title);
		return serviceEvent;
	}

	/**
	 * This is one-way: the listener's changes to the copy never reach the engine's event.
	 */
	public void changed(com.ibm.rcp.dombrowser.browser.TitleEvent event) {
		((com.ibm.rcp.browser.service.TitleListener) listener)
				.changed((TitleEvent) cloneEvent(event));
	}
}
