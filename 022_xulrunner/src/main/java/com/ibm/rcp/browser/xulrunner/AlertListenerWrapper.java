/*
 * Adapts the DOM browser's alert-dialog callback to the service-level AlertListener held by the
 * wrapper. Each callback is copied into a new service AlertEvent and handed to the wrapped
 * listener. The listener's choices are then written back into the original event, so the caller
 * sees any edits.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.AlertEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.AlertListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

public class AlertListenerWrapper extends WidgetEventListenerWrapper implements AlertListener {

	public AlertListenerWrapper(WebBrowser browser, EventListener listener) {
		super(browser, listener);
	}
	
    // Clone event from browser interface to  service interface 
	protected TypedEvent cloneEvent(TypedEvent event) {

		// The new event is bound to the browser held by the superclass, not to the widget of the
		// incoming event.
		AlertEvent newEvent = new AlertEvent(browser);
		
		newEvent.setUseDefaultDialog(((com.ibm.rcp.dombrowser.browser.AlertEvent)event).useDefaultDialog);
		newEvent.setAlertText(((com.ibm.rcp.dombrowser.browser.AlertEvent)event).alertText);
		newEvent.setAlertTitle(((com.ibm.rcp.dombrowser.browser.AlertEvent)event).alertTitle);
		
		newEvent.widget = event.widget;
		newEvent.data = event.data;
		newEvent.display = event.display;
		newEvent.time = event.time;

		return newEvent;
	}		

	@Override
	public void handleAlertDialog(com.ibm.rcp.dombrowser.browser.AlertEvent event) {
		AlertEvent newEvent = (AlertEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.AlertListener)listener).handleAlertDialog(newEvent);
		// Copying back after the listener returns lets it switch off the default dialog or change
		// its text and title in place.
		event.useDefaultDialog = newEvent.getUseDefaultDialog();
		event.alertText = newEvent.getAlertText();
		event.alertTitle = newEvent.getAlertTitle();
	}

}
