package com.ibm.rcp.portal.app.internal.adapter.impl;

import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

/**
 * This event is used to notify that application was laoded<br>
 * 
 * 
 */
public class LoadedApplicationEvent extends CompositeApplicationEventImpl {

	/**
	 * Create a new <code>LoadedApplicationEvent</code> for a given application.
	 * 
	 * @param guid
	 * 					the application guid
	 * @param catalogUrl
	 * 					the catalog URL
	 */
	public LoadedApplicationEvent(GUID guid, URL catalogUrl) {
		// The fixed type string "ApplicationLoaded" is the only thing that sets this event apart
		// from its sibling events.
		super("ApplicationLoaded", guid, catalogUrl);

	}
}
