package com.ibm.rcp.portal.app.internal.adapter.impl;

import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

/**
 * This event is used to notify that new application is uptodate<br>
 * 
 * 
 */
public class ApplicationUptodateEvent extends CompositeApplicationEventImpl {

	/**
	 * Create a new <code>ApplicationUptodateEvent</code> for a given application.
	 * 
	 * @param guid
	 * 					the application guid
	 * @param catalogUrl
	 * 					the catalog URL
	 */
	public ApplicationUptodateEvent(GUID guid, URL catalogUrl) {
		// The fixed type string "ApplicationUptodate" is the only thing that sets this event apart
		// from its sibling events.
		super("ApplicationUptodate", guid, catalogUrl);

	}
}
