/*
 * Bridges the DOM browser's authentication callback to a service-level AuthenticationListener. The
 * incoming event's doit flag, user, password and location are copied into a new service event, and
 * the wrapped listener fills it in. The doit flag, user and password are then copied back, so the
 * browser uses the listener's answer.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.AuthenticationEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.AuthenticationListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

public class AuthenticationListenerWrapper extends WidgetEventListenerWrapper implements AuthenticationListener {

	public AuthenticationListenerWrapper(WebBrowser browser, EventListener listener) {
		super(browser, listener);
	}
	
    // Clone event from browser interface to  service interface 
	protected TypedEvent cloneEvent(TypedEvent event) {

		// Built for the browser held by the superclass; widget, data, display and time are copied
		// from the source so handlers see the same SWT context.
		AuthenticationEvent newEvent = new AuthenticationEvent(browser);
		
		newEvent.setDoit(((com.ibm.rcp.dombrowser.browser.AuthenticationEvent)event).doit);
        newEvent.setUser(((com.ibm.rcp.dombrowser.browser.AuthenticationEvent)event).user);
        newEvent.setPassword(((com.ibm.rcp.dombrowser.browser.AuthenticationEvent)event).password);
        newEvent.setLocation(((com.ibm.rcp.dombrowser.browser.AuthenticationEvent)event).location);
		
		newEvent.widget = event.widget;
		newEvent.data = event.data;
		newEvent.display = event.display;
		newEvent.time = event.time;

		return newEvent;
	}		

	@Override
	public void authenticate(com.ibm.rcp.dombrowser.browser.AuthenticationEvent event) {
		AuthenticationEvent newEvent = (AuthenticationEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.AuthenticationListener)listener).authenticate(newEvent);
		// The location is only read by the listener; just these three answer fields flow back.
		event.doit = newEvent.isDoit();    		
		event.user = newEvent.getUser();
		event.password = newEvent.getPassword();
	}

}
