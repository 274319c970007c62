/*
 * Passes the DOM browser's context-menu event to a service-level ContextMenuListener. It extends
 * the plain ListenerWrapper, which holds no browser, so the service event is created from the
 * source widget. The context flag, doit, menu, DOM node, coordinates, link and image source are
 * copied in. After the listener runs, doit and the menu are copied back, letting it cancel or
 * replace the menu.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.ContextMenuEvent;
import com.ibm.rcp.dombrowser.browser.ContextMenuListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

public class ContextMenuListenerWrapper extends ListenerWrapper implements ContextMenuListener{
	
	
	public ContextMenuListenerWrapper(EventListener listener) {
		super(listener);
	}

	/**
	 * Clone the event from browser to service
	 */
	protected TypedEvent cloneEvent(TypedEvent event){
		ContextMenuEvent newEvent = new ContextMenuEvent(event.widget);
		newEvent.setContextFlag(((com.ibm.rcp.dombrowser.browser.ContextMenuEvent)event).getContextFlag());
		newEvent.setDoit(((com.ibm.rcp.dombrowser.browser.ContextMenuEvent)event).isDoit());
		newEvent.setMenu(((com.ibm.rcp.dombrowser.browser.ContextMenuEvent)event).getMenu());
		newEvent.setNode(((com.ibm.rcp.dombrowser.browser.ContextMenuEvent)event).getNode());
		newEvent.setX(((com.ibm.rcp.dombrowser.browser.ContextMenuEvent)event).getX());
		newEvent.setY(((com.ibm.rcp.dombrowser.browser.ContextMenuEvent)event).getY());
		newEvent.setLink(((com.ibm.rcp.dombrowser.browser.ContextMenuEvent)event).getLink());
		newEvent.setImageSrc(((com.ibm.rcp.dombrowser.browser.ContextMenuEvent)event).getImageSrc());
		newEvent.widget = event.widget;
		newEvent.data = event.data;
		newEvent.display = event.display;
		newEvent.time = event.time;
		return newEvent;
	}
	
	@Override
	public void show(com.ibm.rcp.dombrowser.browser.ContextMenuEvent event) {
		ContextMenuEvent newEvent = (ContextMenuEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.ContextMenuListener)listener).show(newEvent);
		event.setDoit(newEvent.isDoit());
		event.setMenu(newEvent.getMenu());
		// A non-null widget set by the listener replaces the source event's widget; a null one
		// leaves the original in place.
		if (newEvent.widget != null)
			event.widget = newEvent.widget;
	}

}
