/*
 * Adapts both DOM browser location callbacks, changing and changed, to a service-level
 * LocationListener. Each call clones the doit flag, location and top flag into a new service
 * LocationEvent. It then invokes the matching listener method and copies doit back, so the
 * listener's doit choice reaches the browser.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.LocationEvent;
import com.ibm.rcp.dombrowser.browser.LocationListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

public class LocationListenerWrapper extends WidgetEventListenerWrapper implements LocationListener{

	public LocationListenerWrapper(WebBrowser browser, EventListener listener) {
		super(browser, listener);
	}	
	@Override
	public void changed(LocationEvent event) {
		com.ibm.rcp.browser.service.LocationEvent newEvent = (com.ibm.rcp.browser.service.LocationEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.LocationListener)listener).changed(newEvent);
		// A null widget from the listener keeps the source widget.
		event.doit = newEvent.isDoit();
		if (newEvent.widget != null)
			event.widget = newEvent.widget;

	}
	
	@Override
	public void changing(LocationEvent event) {
		com.ibm.rcp.browser.service.LocationEvent newEvent = (com.ibm.rcp.browser.service.LocationEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.LocationListener)listener).changing(newEvent);
		event.doit = newEvent.isDoit();
		if (newEvent.widget != null)
			event.widget = newEvent.widget;
	}
	
	@Override
	protected TypedEvent cloneEvent(TypedEvent event) {
		// Built for the browser held by the superclass; the location and top flag are read-only
		// for the listener, since only doit goes back.
		com.ibm.rcp.browser.service.LocationEvent newEvent = new com.ibm.rcp.browser.service.LocationEvent(browser);
		newEvent.setDoit(((LocationEvent)event).doit);
		newEvent.setLocation(((LocationEvent)event).location);
		newEvent.setTop(((LocationEvent)event).top);
		newEvent.widget = event.widget;
		newEvent.data = event.data;
		newEvent.display = event.display;
		newEvent.time = event.time;

		return newEvent;
	}

}
