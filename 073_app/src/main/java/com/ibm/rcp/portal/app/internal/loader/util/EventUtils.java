/*
 * Builds a generic CompositeApplicationEventImpl from an event type string, an optional
 * application GUID and a catalog URL. It passes the event to
 * LoadingApplicationStateHelper.notifyListeners straight away, so callers need no event subclass.
 */
package com.ibm.rcp.portal.app.internal.loader.util;

import com.ibm.rcp.portal.app.internal.adapter.impl.CompositeApplicationEventImpl;
import com.ibm.rcp.portal.app.internal.util.LoadingApplicationStateHelper;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

/**
 * Helper that builds composite application events and passes them to the
 * registered listeners.
 * 
 * 
 */
public class EventUtils {

	/**
	 * Catalog-wide events such as a catalog refresh concern no single application, so the GUID is
	 * passed as null.
	 */
	public static void sendEvent(String eventType, URL catalogUrl) {
		sendEvent(eventType, null, catalogUrl);
	}
	
	public static void sendEvent(String eventType, GUID guid, URL catalogUrl){
		// The type string is stored as given, so a caller must use the same names the listeners
		// compare against.
		CompositeApplicationEventImpl event = new CompositeApplicationEventImpl(eventType, guid, catalogUrl);
		LoadingApplicationStateHelper.notifyListeners(event);		
	}
}
